/*
 * Wraps one TestElement in an argument slot; both accessors go through the factory's static get
 * and set under the attribute name "testelement", and the getter casts what is stored.
 */
package com.ibm.rational.test.ft.visualscript;

import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** One argument slot, holding a TestElement. */
public interface Argument extends org.eclipse.emf.ecore.EObject {
	default TestElement getTestelement() { return (TestElement) get(this, "testelement"); }
	default void setTestelement(TestElement v) { set(this, "testelement", v); }
}
