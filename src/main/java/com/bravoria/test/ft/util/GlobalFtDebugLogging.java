package com.bravoria.test.ft.util;

/** Process-wide debug log of the recorder's own threads starting and ending. */
public class GlobalFtDebugLogging {
	private static FtDebug debug = new FtDebug("threads");

	public static void logThreadStart(Thread thread) {
		debug.debug("thread start: " + thread.getName());
	}

	public static void logThreadEnd(Thread thread) {
		debug.debug("thread end: " + thread.getName());
	}
}
