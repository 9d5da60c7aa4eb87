package com.ibm.rational.test.ft.extensions;

/**
 * What the IDE hands to KeywordScriptRecord.initKWParams: the keyword being recorded (name, steps,
 * keyword file and datastores) and the script settings.
 */
public interface IKeywordScriptRecordParams {
	String getkwName();
	String getkwDatastore();
	String getkwRmtDatastore();
	String getkwFileName();
	String[] getkeywordSteps();
	String getScriptName();
	boolean isNewScript();
	int getInsertBefore();
	String getSharedMapFile();
	String getSharedDatapoolFile();
	String getHelperSuperClass();
	String getLanguage();
	boolean isNotModel();
}
