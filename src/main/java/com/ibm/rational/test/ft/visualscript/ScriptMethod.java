package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;

/** A script-level call such as atPoint, atColor, atDPoint or startApp, with its arguments. */
public interface ScriptMethod extends TestElement {
	default EList getArgument() { return (EList) get(this, "argument"); }
}
