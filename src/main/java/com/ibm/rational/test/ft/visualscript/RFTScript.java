package com.ibm.rational.test.ft.visualscript;

import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;

import org.eclipse.emf.common.util.EList;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/**
 * The root of a visual script model: the script header and its elements (it is itself a
 * TestElementGroup), plus the top-level window records its proxy methods and groups refer to.
 */
public interface RFTScript extends TestElementGroup {
	default String getPackage() { return (String) get(this, "package"); }
	default void setPackage(String v) { set(this, "package", v); }
	default String getUserName() { return (String) get(this, "userName"); }
	default void setUserName(String v) { set(this, "userName", v); }
	default String getDate() { return (String) get(this, "date"); }
	default void setDate(String v) { set(this, "date", v); }
	default String getTime() { return (String) get(this, "time"); }
	default void setTime(String v) { set(this, "time", v); }
	default String getHostName() { return (String) get(this, "hostName"); }
	default void setHostName(String v) { set(this, "hostName", v); }
	default String getSinceDate() { return (String) get(this, "sinceDate"); }
	default void setSinceDate(String v) { set(this, "sinceDate", v); }
	default String getKeywordSteps() { return (String) get(this, "keywordSteps"); }
	default void setKeywordSteps(String v) { set(this, "keywordSteps", v); }
	/** The TopLevelWindow records (see SimplifiedScriptUtility.addTopLevelWindow). */
	default EList getTopLevelWindows() { return (EList) get(this, "topLevelWindows"); }
}
