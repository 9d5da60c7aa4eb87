package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * The persistent settings of one window, kept in the `preferences` table under its key in
 * UsersPreferences: its rectangle, location and iconified state, plus whatever a subclass stores.
 */
public class WindowUIPreferences {
	private static final String RECTANGLE = "rectangle";
	private static final String LOCATION = "location";
	private static final String ICONIFIED = "iconified";

	private String key;
	protected HashtableEx preferences;

	public WindowUIPreferences(String key) {
		this(key, new HashtableEx(10));
	}

	public WindowUIPreferences(String key, HashtableEx preferences) {
		this.key = key;
		this.preferences = preferences;
	}

	/** @return the live table of values; what is removed from it is gone from storage at the next save() */
	public HashtableEx getPreferences() {
		return preferences;
	}

	/** @return the value stored under name, or null */
	public Object getProperty(String name) {
		return preferences.get(name);
	}

	/** @return the stored window rectangle, or null */
	public Rectangle getRectangle() {
		return (Rectangle) preferences.get(RECTANGLE);
	}

	public void setRectangle(Rectangle rectangle) {
		preferences.put(RECTANGLE, rectangle);
	}

	/** @return the stored window location, or null */
	public Point getLocation() {
		return (Point) preferences.get(LOCATION);
	}

	public void setLocation(Point location) {
		preferences.put(LOCATION, location);
	}

	public boolean isIconified() {
		Boolean iconified = (Boolean) preferences.get(ICONIFIED);
		return iconified != null && iconified.booleanValue();
	}

	public void setIconified(boolean iconified) {
		preferences.put(ICONIFIED, Boolean.valueOf(iconified));
	}

	/** Writes the user's preferences, these among them, to the preferences file. */
	public void save() {
		UsersPreferences.save();
	}

	public String toString() {
		return key + ": " + preferences + "\n";
	}
}
