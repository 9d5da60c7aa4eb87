/*
 * Models a verification point call: a string name and description, a VerificationPointTypes type
 * and an Anchor, each stored as a named attribute through the factory's static get and set.
 */
package com.ibm.rational.test.ft.visualscript;

import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** A verification point call: its name, type, description and anchor. */
public interface VPMethod extends TestElement {
	default String getVpname() { return (String) get(this, "vpname"); }
	default void setVpname(String v) { set(this, "vpname", v); }
	default String getVpDescription() { return (String) get(this, "vpDescription"); }
	default void setVpDescription(String v) { set(this, "vpDescription", v); }
	/**
	 * Unlike the string attributes, the type is stored as a VerificationPointTypes value and cast
	 * back on read.
	 */
	default VerificationPointTypes getType() { return (VerificationPointTypes) get(this, "type"); }
	default void setType(VerificationPointTypes v) { set(this, "type", v); }
	default Anchor getObjectAnchor() { return (Anchor) get(this, "objectAnchor"); }
	default void setObjectAnchor(Anchor v) { set(this, "objectAnchor", v); }
}
