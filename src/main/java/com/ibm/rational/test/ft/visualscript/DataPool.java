package com.ibm.rational.test.ft.visualscript;

import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** A datapool reference (element type "Datapool"): the dp call text. */
public interface DataPool extends TestElement {
	default String getDpName() { return (String) get(this, "dpName"); }
	default void setDpName(String v) { set(this, "dpName", v); }
}
