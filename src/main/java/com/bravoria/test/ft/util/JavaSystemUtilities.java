package com.bravoria.test.ft.util;

/** Access to the process environment. */
public class JavaSystemUtilities {
	/**
	 * @return the value of the environment variable, or null when it is not set. TEMP and TMP,
	 * which name the temporary directory on Windows and are seldom set elsewhere, fall back to
	 * this JVM's temporary directory (java.io.tmpdir).
	 */
	public static String getenv(String name) {
		String value = System.getenv(name);
		if (value == null && (name.equals("TEMP") || name.equals("TMP")))
			value = System.getProperty("java.io.tmpdir");
		return value;
	}
}
