package com.ibm.rational.test.ft.visualscript;

/** A script constant, named by its name. */
public interface ScriptConstant extends TestElement {
}
