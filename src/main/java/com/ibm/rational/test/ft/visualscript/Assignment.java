/*
 * Models an assignment of its argument to a target variable: the target name, its type, an array
 * flag and the argument list are each kept as a named attribute through the factory's get and set.
 */
package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** An assignment of its one argument to a target variable of a type. */
public interface Assignment extends TestElement {
	default String getTarget() { return (String) get(this, "target"); }
	default void setTarget(String v) { set(this, "target", v); }
	default String getType() { return (String) get(this, "type"); }
	default void setType(String v) { set(this, "type", v); }
	/**
	 * The flag is stored boxed: setArray wraps it with Boolean.valueOf and this getter unboxes it,
	 * so the "array" attribute must hold a Boolean.
	 */
	default boolean isArray() { return ((Boolean) get(this, "array")).booleanValue(); }
	default void setArray(boolean v) { set(this, "array", Boolean.valueOf(v)); }
	default EList getArgument() { return (EList) get(this, "argument"); }
}
