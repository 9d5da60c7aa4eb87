/*
 * Typed view of a window group: dp is a containment list of DP objects, while topLevelWindow is a
 * single non-containment reference, so the window record stays owned by the RFTScript's
 * topLevelWindows list.
 */
package com.ibm.rational.test.ft.visualscript.common;

import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;

import org.eclipse.emf.common.util.EList;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** The group of the elements recorded on one top-level window, with its datapools. */
public interface TopLevelWindowGroup extends TestElementGroup {
	default EList getDp() { return (EList) get(this, "dp"); }
	default TopLevelWindow getTopLevelWindow() { return (TopLevelWindow) get(this, "topLevelWindow"); }
	default void setTopLevelWindow(TopLevelWindow v) { set(this, "topLevelWindow", v); }
}
