package com.ibm.rational.test.ft.extensions;

/**
 * What the IDE hands to ScriptRecord.initParams: the script to record into and how.
 */
public interface IScriptRecordParams {
	String getScriptName();
	int getScriptLine();
	boolean isNewScript();
	int getInsertBefore();
	String getSharedMapFile();
	String getSharedDatapoolFile();
	String getHelperSuperClass();
	String getLanguage();
	boolean isNotModel();
	String getDatapoolName();
}
