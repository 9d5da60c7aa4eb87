package com.ibm.rational.test.ft.visualscript.common;

import com.ibm.rational.test.ft.visualscript.TestElement;

import org.eclipse.emf.common.util.EList;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;

/** A container of test elements (the elements are contained: removing one from the list detaches it). */
public interface Group extends TestElement {
	default EList getTestElements() { return (EList) get(this, "testElements"); }
}
