package com.ibm.rational.test.ft.extensions;

/**
 * What the IDE hands to PseudoRecorder.initParams.
 */
public interface IPseudoRecorderParams {
	String getScriptName();
	String getProjectName();
	/** The script line the actions are inserted before. */
	int getInsertBefore();
	boolean isNotModel();
	/** The datapool to use; null or "" for the script's own. */
	String getDatapoolName();
}
