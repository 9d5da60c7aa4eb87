/*
 * Models an array constructor: its element class name and argument list are stored as named
 * attributes through the factory's static get and set.
 */
package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** An array constructor: new Classname[] { arguments }. */
public interface ArrayConstructor extends TestElement {
	default String getClassname() { return (String) get(this, "classname"); }
	default void setClassname(String v) { set(this, "classname", v); }
	/**
	 * Has no setter, unlike the class name.
	 */
	default EList getArgument() { return (EList) get(this, "argument"); }
}
