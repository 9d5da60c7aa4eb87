/*
 * Models a constructor call new ClassName(arguments): a string class name and an argument list,
 * both reached through the factory's get and set.
 */
package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** A value constructor: new ClassName(arguments). */
public interface ValueConstructor extends TestElement {
	/**
	 * The key is "className", unlike ArrayConstructor's "classname".
	 */
	default String getClassName() { return (String) get(this, "className"); }
	default void setClassName(String v) { set(this, "className", v); }
	default EList getArgument() { return (EList) get(this, "argument"); }
}
