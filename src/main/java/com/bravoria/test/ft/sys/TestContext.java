package com.bravoria.test.ft.sys;

/** Process-wide state of the test context: whether the recorder is running. */
public class TestContext {
	private static boolean recorderRunning = false;

	public static void setRecorderRunning(boolean running) {
		recorderRunning = running;
	}
}
