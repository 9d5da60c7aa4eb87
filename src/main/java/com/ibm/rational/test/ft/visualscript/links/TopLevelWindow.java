package com.ibm.rational.test.ft.visualscript.links;

import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** A top-level window record kept in the RFTScript: the window's object map id and display name. */
public interface TopLevelWindow extends org.eclipse.emf.ecore.EObject {
	default String getId() { return (String) get(this, "id"); }
	default void setId(String v) { set(this, "id", v); }
	default String getName() { return (String) get(this, "name"); }
	default void setName(String v) { set(this, "name", v); }
}
