package com.bravoria.test.ft.recorder;

/**
 * Told by the record toolbar when recording starts, stops, pauses and resumes.
 */
public interface IRecordListener {
	public void start(String script, String project);

	public void stop();

	public void pause();

	public void resume();
}
