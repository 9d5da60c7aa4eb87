package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** An action (method call) of a ProxyMethod or PredefinedObject, with its arguments. */
public interface Action extends org.eclipse.emf.ecore.EObject {
	default String getName() { return (String) get(this, "name"); }
	default void setName(String v) { set(this, "name", v); }
	default EList getArgument() { return (EList) get(this, "argument"); }
}
