package com.ibm.rational.test.ft.visualscript;

import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** The receiver of an ObjectMethod: it wraps the receiver element. */
public interface ReferencedObject extends TestElement {
	default TestElement getTestelement() { return (TestElement) get(this, "testelement"); }
	default void setTestelement(TestElement v) { set(this, "testelement", v); }
}
