package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** A method call on a referenced object (or a static call when there is none). */
public interface ObjectMethod extends TestElement {
	default String getMethodName() { return (String) get(this, "methodName"); }
	default void setMethodName(String v) { set(this, "methodName", v); }
	default ReferencedObject getReferencedobject() { return (ReferencedObject) get(this, "referencedobject"); }
	default void setReferencedobject(ReferencedObject v) { set(this, "referencedobject", v); }
	default EList getArgument() { return (EList) get(this, "argument"); }
}
