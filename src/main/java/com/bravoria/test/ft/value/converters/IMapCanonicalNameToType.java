package com.bravoria.test.ft.value.converters;

/**
 * Service (found through the ServiceBroker under this interface's class name) that maps a canonical
 * test object name, e.g. "GuiTestObject", to the test object class name written into Java scripts.
 */
public interface IMapCanonicalNameToType {
	String getTypeNameForCanonicalName(String canonicalName);
}
