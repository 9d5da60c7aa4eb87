package com.ibm.rational.test.ft.visualscript.codegen;

/** Initializes a script from its template: returns the script text for a script name and script file. */
public interface IScriptTemplateResolve {
	String initializeScriptFromTemplate(String scriptName, String file);
}
