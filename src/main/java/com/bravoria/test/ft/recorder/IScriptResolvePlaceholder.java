package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.map.IMappedTestObject;

/**
 * A script placeholder resolver for one script language (java, vb, cs): the language forms the
 * generator needs and the names the helper, helper superclass and library templates resolve.
 */
public interface IScriptResolvePlaceholder extends IResolvePlaceholder {
	String getArrayString();
	String getComment(boolean mainComment);
	String getComponentModel();
	String getEndLineArgStatement();
	String getEndStatement();
	String getNamespaceLeadingWhitespace();

	/** @return the output line recorded for %helper:insertBefore%, or -1 */
	int getHelperInsertBefore();
	/** @return the output line recorded for %script:insertBefore%, or -1 */
	int getScriptInsertBefore();
	/** @return the output line recorded for %script:pauseInsertBefore%, or -1 */
	int getScriptPauseInsertBefore();

	void setHelperMap(String name);
	void setHelperMethodName(String name, String testObjectInterface);
	void setHelperSuperClass(String helperSuperClass);
	void setHelperSuperPkgOrNspace(String helperSuperPkgOrNspace);
	void setHelperVpName(String name);
	void setLibraryClass(String libraryClass);
	void setLibraryPkgOrNspace(String libraryPkgOrNspace);
	void setMappedTestObject(IMappedTestObject mto);
}
