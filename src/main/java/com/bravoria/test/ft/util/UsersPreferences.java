package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.ui.WindowUIPreferences;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The registry of the user's preference objects by key ("selectObject", "recordToolbar", "monitor"),
 * kept in one per-user file: ${user.home}/.ftrecorder/preferences.xml, or the file named by the
 * system property "rt.preferences.file". The file is a java.beans.XMLEncoder document of a
 * Hashtable: key -> { preference class name, Hashtable of its values }.
 */
public class UsersPreferences {
	public static final String FILE_PROPERTY = "rt.preferences.file";

	private static FtDebug debug = new FtDebug("preferences");
	private static Hashtable registry = new Hashtable();
	private static boolean loaded = false;

	/** @return the preferences file */
	public static File getFile() {
		String name = System.getProperty(FILE_PROPERTY);
		if (name != null)
			return new File(name);
		return new File(new File(System.getProperty("user.home"), ".ftrecorder"), "preferences.xml");
	}

	/** @return the preference object registered under key, or null */
	public static synchronized Object getPreferences(String key) {
		loadOnce();
		return registry.get(key);
	}

	public static synchronized void setPreferences(String key, Object preferences) {
		loadOnce();
		registry.put(key, preferences);
	}

	/**
	 * Replaces the registered preference objects with those stored in the file. A file that is
	 * missing or cannot be read leaves none, so each feature starts again from its defaults.
	 */
	public static synchronized void load() {
		loaded = true;
		registry = new Hashtable();
		File file = getFile();
		if (!file.exists())
			return;
		try {
			XMLDecoder in = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)));
			Hashtable stored;
			try {
				stored = (Hashtable) in.readObject();
			}
			finally {
				in.close();
			}
			for (Enumeration keys = stored.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				Object[] entry = (Object[]) stored.get(key);
				HashtableEx values = new HashtableEx(((Hashtable) entry[1]).size() + 1);
				values.putAll((Hashtable) entry[1]);
				// every preference class has a public (HashtableEx) constructor for this
				Object prefs = Class.forName((String) entry[0]).getConstructor(new Class[] { HashtableEx.class })
					.newInstance(new Object[] { values });
				registry.put(key, prefs);
			}
		}
		catch (Exception e) {
			debug.stackTrace("cannot read the preferences file " + file, e, FtDebug.WARNING);
			registry = new Hashtable();
		}
	}

	/** Writes every registered preference object to the file. */
	public static synchronized void save() {
		loadOnce();
		Hashtable stored = new Hashtable();
		for (Enumeration keys = registry.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			Object prefs = registry.get(key);
			if (prefs instanceof WindowUIPreferences) {
				Hashtable values = new Hashtable(((WindowUIPreferences) prefs).getPreferences());
				stored.put(key, new Object[] { prefs.getClass().getName(), values });
			}
		}
		File file = getFile();
		try {
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			XMLEncoder out = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file)));
			out.writeObject(stored);
			out.close();
		}
		catch (Exception e) {
			debug.stackTrace("cannot write the preferences file " + file, e, FtDebug.WARNING);
		}
	}

	/** The file is read on first use when nobody called load(), so a save never drops the stored keys. */
	private static void loadOnce() {
		if (!loaded)
			load();
	}
}
