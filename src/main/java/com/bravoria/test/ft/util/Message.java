package com.bravoria.test.ft.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized message lookup and formatting from the bundle com/bravoria/test/ft/util/messages.properties.
 * A message given arguments is formatted with java.text.MessageFormat ({0}, {1} ...; a quote is
 * written ''); a message given no arguments is returned as it is stored.
 */
public class Message {
	private static final String BUNDLE = "com.bravoria.test.ft.util.messages";
	private static ResourceBundle bundle = null;
	private static FtDebug debug = new FtDebug("message");

	private static synchronized ResourceBundle getBundle() {
		if (bundle == null)
			bundle = ResourceBundle.getBundle(BUNDLE);
		return bundle;
	}

	/** @return the stored text of key, or null when the bundle has no such key */
	private static String getText(String key) {
		try {
			return getBundle().getString(key);
		}
		catch (MissingResourceException e) {
			debug.error("missing message key: " + key);
			return null;
		}
	}

	public static String fmt(String key) {
		String text = getText(key);
		return text != null ? text : key;
	}

	public static String fmt(String key, Object arg) {
		return fmt(key, new Object[] { arg });
	}

	public static String fmt(String key, Object arg1, Object arg2) {
		return fmt(key, new Object[] { arg1, arg2 });
	}

	/** A missing key gives the key followed by its arguments, so nothing said is lost. */
	public static String fmt(String key, Object[] args) {
		String text = getText(key);
		if (text == null) {
			StringBuffer buf = new StringBuffer(key);
			for (int i = 0; args != null && i < args.length; i++)
				buf.append(' ').append(args[i]);
			return buf.toString();
		}
		if (args == null || args.length == 0)
			return text;
		return MessageFormat.format(text, args);
	}
}
