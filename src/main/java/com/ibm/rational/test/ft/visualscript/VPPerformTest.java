/*
 * Models a performTest call: its verification point name, its Anchor and its argument list, stored
 * as named attributes through the factory's get and set.
 */
package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** A performTest call of a verification point, with its anchor and arguments. */
public interface VPPerformTest extends TestElement {
	/**
	 * The key "vpName" differs in case from VPMethod's "vpname", so the two are distinct
	 * attributes.
	 */
	default String getVpName() { return (String) get(this, "vpName"); }
	default void setVpName(String v) { set(this, "vpName", v); }
	default Anchor getObjectAnchor() { return (Anchor) get(this, "objectAnchor"); }
	default void setObjectAnchor(Anchor v) { set(this, "objectAnchor", v); }
	default EList getArgument() { return (EList) get(this, "argument"); }
}
