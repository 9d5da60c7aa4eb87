package com.ibm.rational.test.ft.visualscript;

import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/**
 * Base of every visual script element (an EMF object). Temporary attributes ("PARENT_WINDOW",
 * "MTO_COMMENT") are kept with the object only and are never saved.
 */
public interface TestElement extends org.eclipse.emf.ecore.EObject {
	default String getElementType() { return (String) get(this, "elementType"); }
	default void setElementType(String v) { set(this, "elementType", v); }
	default String getName() { return (String) get(this, "name"); }
	default void setName(String v) { set(this, "name", v); }
	Object getTempAttribute(String key);
	void setTempAttribute(String key, Object value);
	void removeTempAttribute(String key);
}
