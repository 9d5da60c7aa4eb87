package com.bravoria.test.ft.util;

import java.util.Hashtable;

/**
 * Recorder options, read from Java system properties of the same name (e.g. -Drt.visual_script_enable=true);
 * an option not set there takes its default below.
 */
public class OptionManager {
	private static Hashtable defaults = new Hashtable();
	static {
		// record visual scripts (an XMI model beside the script) instead of plain text scripts
		defaults.put("rt.visual_script_enable", "false");
		// keep visual object maps (VisualObjectMapUtil.isVOMEnabled) of the windows a model script records
		defaults.put("rt.vom_enable", "false");
		// visual object map options of VOMRecorder
		defaults.put("rt.vom_enable_data_vp", "true");
		defaults.put("rt.vom_enable_prop_vp", "true");
		defaults.put("rt.vom_enable_dp", "false");
	}

	/**
	 * @return the option's value; "rt.datastore" (the project directory) defaults to the working
	 * directory, any other unknown option to null
	 */
	public static String getString(String key) {
		String value = System.getProperty(key);
		if (value != null)
			return value;
		if (key.equals("rt.datastore"))
			return System.getProperty("user.dir");
		return (String) defaults.get(key);
	}

	/** @return true when the option's value is "true" (any case); an unknown option is false */
	public static boolean getBoolean(String key) {
		return Boolean.valueOf(getString(key)).booleanValue();
	}
}
