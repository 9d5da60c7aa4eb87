/*
 * Typed view of a DP object: each accessor reads or writes, by name through
 * VisualscriptFactoryImpl.get and set, an attribute the factory declares, so these strings must
 * match the names given there.
 */
package com.ibm.rational.test.ft.visualscript.common;

import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** A datapool associated with a group: its name and iterator count. */
public interface DP extends org.eclipse.emf.ecore.EObject {
	default String getDatapoolName() { return (String) get(this, "datapoolName"); }
	default void setDatapoolName(String v) { set(this, "datapoolName", v); }
	default int getDpIteratorCount() { return ((Integer) get(this, "dpIteratorCount")).intValue(); }
	default void setDpIteratorCount(int v) { set(this, "dpIteratorCount", Integer.valueOf(v)); }
}
