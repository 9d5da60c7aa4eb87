package com.bravoria.test.ft.util;

import com.bravoria.test.ft.application.rational_ft_impl;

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
	 * @return the option's value; "rt.datastore" is the current datastore (rational_ft_impl.getDatastore),
	 * any other unknown option is null
	 */
	public static String getString(String key) {
		if (key.equals("rt.datastore"))
			return rational_ft_impl.getDatastore();
		String value = System.getProperty(key);
		if (value != null)
			return value;
		return (String) defaults.get(key);
	}

	/** @return true when the option's value is "true" (any case); an unknown option is false */
	public static boolean getBoolean(String key) {
		return Boolean.valueOf(getString(key)).booleanValue();
	}
}
