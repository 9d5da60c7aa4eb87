package com.ibm.rational.test.ft.visualscript;

import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** The expression of a Cast: it wraps the cast element. */
public interface Expression extends TestElement {
	default TestElement getTestelement() { return (TestElement) get(this, "testelement"); }
	default void setTestelement(TestElement v) { set(this, "testelement", v); }
}
