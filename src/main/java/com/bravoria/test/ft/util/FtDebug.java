package com.bravoria.test.ft.util;

import java.io.PrintStream;

/**
 * A named debug/trace channel. Messages go to System.err as "[channel] LEVEL: text".
 * The trace level comes from the system property "rt.debug.level": 0 errors only,
 * 1 errors and warnings (the default), 2 adds debug messages, 3 adds verbose messages.
 */
public class FtDebug {
	public static final int ERROR = 0;
	public static final int WARNING = 1;
	public static final int DEBUG_LEVEL = 2;
	public static final int VERBOSE = 3;

	private static int traceLevel = Integer.getInteger("rt.debug.level", WARNING).intValue();

	/** true when debug messages are traced (trace level 2 or more); callers test it before building text. */
	public static boolean DEBUG = traceLevel >= DEBUG_LEVEL;

	private String channel;

	public FtDebug(String channel) {
		this.channel = channel;
	}

	public int getTraceLevel() {
		return traceLevel;
	}

	public void error(String message) {
		log(ERROR, "ERROR", message);
	}

	public void warning(String message) {
		log(WARNING, "WARNING", message);
	}

	public void debug(String message) {
		log(DEBUG_LEVEL, "DEBUG", message);
	}

	public void verbose(String message) {
		log(VERBOSE, "VERBOSE", message);
	}

	/** Logs message and the stack trace of t at the given level (0 error .. 3 verbose). */
	public void stackTrace(String message, Throwable t, int level) {
		if (level > traceLevel)
			return;
		synchronized (FtDebug.class) {
			PrintStream out = System.err;
			out.println("[" + channel + "] " + levelName(level) + ": " + message);
			if (t != null)
				t.printStackTrace(out);
		}
	}

	private void log(int level, String levelName, String message) {
		if (level > traceLevel)
			return;
		synchronized (FtDebug.class) {
			System.err.println("[" + channel + "] " + levelName + ": " + message);
		}
	}

	private static String levelName(int level) {
		switch (level) {
			case ERROR: return "ERROR";
			case WARNING: return "WARNING";
			case DEBUG_LEVEL: return "DEBUG";
			default: return "VERBOSE";
		}
	}
}
