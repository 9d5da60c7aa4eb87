/*
 * Models a call on a test object: its control name, type, role, domain and flags as strings, an
 * anchor element, a link to its top-level window record and its list of actions. Each is read and
 * written by attribute name through the factory's static get and set, and each getter casts what
 * is stored to the declared type.
 */
package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;
import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** A call on a mapped test object (element type "TestObject" or "TestObjectNotMapped"), with its actions. */
public interface ProxyMethod extends TestElement {
	default String getControlName() { return (String) get(this, "controlName"); }
	default void setControlName(String v) { set(this, "controlName", v); }
	default String getType() { return (String) get(this, "type"); }
	default void setType(String v) { set(this, "type", v); }
	default String getRole() { return (String) get(this, "role"); }
	default void setRole(String v) { set(this, "role", v); }
	default String getDomain() { return (String) get(this, "domain"); }
	default void setDomain(String v) { set(this, "domain", v); }
	default String getFlags() { return (String) get(this, "flags"); }
	default void setFlags(String v) { set(this, "flags", v); }
	default Anchor getObjectAnchor() { return (Anchor) get(this, "objectAnchor"); }
	default void setObjectAnchor(Anchor v) { set(this, "objectAnchor", v); }
	/**
	 * Links to a TopLevelWindow record of the kind the RFTScript root keeps in its top-level
	 * windows list.
	 */
	default TopLevelWindow getTopLevelWindow() { return (TopLevelWindow) get(this, "topLevelWindow"); }
	default void setTopLevelWindow(TopLevelWindow v) { set(this, "topLevelWindow", v); }
	default EList getAction() { return (EList) get(this, "action"); }
}
