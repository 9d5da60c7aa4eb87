/*
 * Models a literal as two strings, its text and its type name, both kept as named attributes
 * through the factory's static get and set.
 */
package com.ibm.rational.test.ft.visualscript;

import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** A literal value and its type ("String", "Integer", "Double", ...). */
public interface Value extends TestElement {
	/**
	 * The literal is held as text even when its type is numeric, such as "Integer" or "Double".
	 */
	default String getValue() { return (String) get(this, "value"); }
	default void setValue(String v) { set(this, "value", v); }
	default String getValueType() { return (String) get(this, "valueType"); }
	default void setValueType(String v) { set(this, "valueType", v); }
}
