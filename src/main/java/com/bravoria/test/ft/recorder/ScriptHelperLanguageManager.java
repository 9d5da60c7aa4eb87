/*
 * Extends the language manager so it also opens a ScriptIo over the script's helper file, and
 * getScriptIo returns that ScriptIo instead of the base one.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.script.IScript;

import java.io.IOException;

public class ScriptHelperLanguageManager extends ScriptLanguageManager
{
	private ScriptIo scriptIo = null;

	public ScriptHelperLanguageManager(String project, IScript script) throws IOException
	{
		super(project, script);
		scriptIo = new ScriptIo(script.getScriptHelperFile());
	}

	public ScriptIo getScriptIo()
	{
		return scriptIo;
	}
}
