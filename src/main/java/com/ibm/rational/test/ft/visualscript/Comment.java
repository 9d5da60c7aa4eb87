package com.ibm.rational.test.ft.visualscript;

import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** A script comment; element type "Comment", or "PauseComment" for the pause marker. */
public interface Comment extends TestElement {
	default String getValue() { return (String) get(this, "value"); }
	default void setValue(String v) { set(this, "value", v); }
}
