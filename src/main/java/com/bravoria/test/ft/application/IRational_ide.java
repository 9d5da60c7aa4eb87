package com.bravoria.test.ft.application;

/**
 * The IDE client that loaded this plug-in, as the recorder talks to it.
 */
public interface IRational_ide {
	/** Creates the test suite asset of a script in the IDE (datastore, script). */
	void createTestSuite(String datastore, String script);
	/** The kind of IDE, e.g. "wswplugin". */
	String getIDEType();
	/** The recorder has finished the operation the IDE asked for. */
	void setOperationCompleted();
	/** The IDE goes back to record mode. */
	void setRecordMode();
}
