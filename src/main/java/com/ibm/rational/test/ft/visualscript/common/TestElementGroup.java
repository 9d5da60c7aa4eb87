package com.ibm.rational.test.ft.visualscript.common;

/** A group of test elements that is itself a test element. */
public interface TestElementGroup extends Group {
}
