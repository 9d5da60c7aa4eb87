package com.bravoria.test.ft.sys;

/**
 * A value manager that can write a value back as script code: it gives the MethodSpecification
 * (usually a value constructor) that re-creates the value.
 */
public interface IValueFactoryProvider {
	MethodSpecification getValueFactory(Object value);
}
