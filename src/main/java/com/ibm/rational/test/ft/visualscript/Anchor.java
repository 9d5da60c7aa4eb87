package com.ibm.rational.test.ft.visualscript;

import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** The anchor of a ProxyMethod, VPMethod or VPPerformTest: it wraps the anchor element. */
public interface Anchor extends TestElement {
	default TestElement getTestelement() { return (TestElement) get(this, "testelement"); }
	default void setTestelement(TestElement v) { set(this, "testelement", v); }
}
