package com.bravoria.test.ft.services;

/**
 * Install-time options: a Java system property of the option's name overrides the default.
 */
public class FtInstallOptions {
	public static boolean getBooleanOption(String name, boolean defaultValue) {
		String value = System.getProperty(name);
		if (value == null || value.trim().equals(""))
			return defaultValue;
		return Boolean.valueOf(value.trim()).booleanValue();
	}
}
