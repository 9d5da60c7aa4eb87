package com.bravoria.test.ft.application;

/**
 * Base of the script commands run for the IDE: the script name and the script line they work on.
 */
public class ScriptBase {
	protected String script = null;
	protected int line = 0;

	public ScriptBase() {
	}

	public void setScript(String script) {
		this.script = script;
	}

	public void setLine(int line) {
		this.line = line;
	}

	/**
	 * Nothing to enable here: the application under test is a Java program started in this JVM,
	 * so no browser Java plug-in is involved.
	 */
	public void enableJavaApplet() {
	}
}
