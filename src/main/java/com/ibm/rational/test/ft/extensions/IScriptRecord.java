package com.ibm.rational.test.ft.extensions;

import com.bravoria.test.ft.script.IScriptDefinition;

/**
 * The recording command as the IDE uses it: initParams (or initKWParams), then run() on its own
 * thread until the toolbar stops or abort() is called; and the script asset operations.
 */
public interface IScriptRecord {
	void initParams(IScriptRecordParams recordParams);
	void initKWParams(IKeywordScriptRecordParams recordParams);
	void run();
	void abort();
	void createScript(String script, String datastore, String sharedMapName, String sharedDatapoolName,
		String helperSuperclass, String kwLibraryName, String keyword, String[] keywordSteps, boolean isNotModel) throws Exception;
	void createHelper(String script, String datastore) throws Exception;
	void createHelperSuper(String helperSuper, String project, String scriptLanguage) throws Exception;
	void createLibrary(String library, String project, String scriptLanguage) throws Exception;
	void regenerateHelper(IScriptDefinition scriptDef, String datastore) throws Exception;
}
