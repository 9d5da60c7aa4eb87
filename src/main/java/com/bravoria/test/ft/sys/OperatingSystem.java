package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

/** Facts about, and services of, the operating system the recorder runs on. */
public class OperatingSystem {
	private static FtDebug debug = new FtDebug("os");

	public static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	/** @return the operating system's name and version, e.g. "Linux 6.1.0" (the %static:...getVersion% placeholder) */
	public static String getVersion() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version");
	}

	/** Gives unused memory back to the system; there is nothing to do for this on this JVM. */
	public static void trimWorkingSetSize() {
	}

	/**
	 * Tells other programs that a recording event happened (code 0 start, 1 stop, 2 pause, 3 resume).
	 * There is no system-wide event broadcast on this platform, so the event name and code are only
	 * written to the debug log.
	 */
	public static void broadcastEvent(String eventName, int code, int data) {
		debug.debug("broadcastEvent " + eventName + " code " + code + " data " + data);
	}
}
