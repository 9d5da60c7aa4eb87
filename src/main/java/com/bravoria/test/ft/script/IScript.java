package com.bravoria.test.ft.script;

import java.io.File;

/**
 * A recorded script: its dotted name, language and files.
 */
public interface IScript {
	/** @return "java", "vb" or "cs" */
	String getLanguage();

	/** @return the visual script model file beside the script, e.g. tests/Login.xmi */
	File getModelFile();

	/** @return the script source file, e.g. tests/Login.java */
	File getScriptFile();

	/** @return the helper class source file, e.g. resources/tests/LoginHelper.java */
	File getScriptHelperFile();

	/** @return the dotted script name, e.g. "tests.Login" */
	String getScriptName();
}
