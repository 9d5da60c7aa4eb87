package com.ibm.rational.test.ft.visualscript;

import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** A call on a predefined script object, e.g. getLog(), with its action. */
public interface PredefinedObject extends TestElement {
	default String getMethodName() { return (String) get(this, "methodName"); }
	default void setMethodName(String v) { set(this, "methodName", v); }
	default Action getAction() { return (Action) get(this, "action"); }
	default void setAction(Action v) { set(this, "action", v); }
}
