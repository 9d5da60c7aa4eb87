package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.util.FtDebug;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Resolves the generic placeholders every template may hold: %system:property%, %date:pattern%,
 * %time:pattern% (an empty pattern gives the locale's short form) and %static:pkg.Class.method%
 * (a public static no-argument method called by reflection). Anything else gives null (unknown).
 */
public class DefaultResolvePlaceholder implements IResolvePlaceholder {

	private static FtDebug debug = new FtDebug("record");

	public DefaultResolvePlaceholder() {
	}

	public String resolve(String placeholder, String argument, int line) {
		String lc = placeholder.toLowerCase(Locale.ENGLISH);

		if (lc.equals("system"))
			return System.getProperty(argument);
		else if (lc.equals("date"))
			return getDate(argument, new Date());
		else if (lc.equals("time"))
			return getTime(argument, new Date());
		else if (lc.equals("static"))
			return callStatic(argument);
		return null;
	}

	/**
	 * @param pattern a SimpleDateFormat pattern; null or "" gives the locale's short date
	 */
	public String getDate(String pattern, Date date) {
		if (pattern == null || pattern.equals(""))
			return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * @param pattern a SimpleDateFormat pattern; null or "" gives the locale's short time
	 */
	public String getTime(String pattern, Date date) {
		if (pattern == null || pattern.equals(""))
			return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * The case rule applied to resolved values. Values keep their case here; a '^' written before a
	 * placeholder in the template upper-cases the first letter (Placeholders).
	 */
	public String adjustCase(String value) {
		return value;
	}

	/**
	 * "pkg.Class.method" calls that public static method with no arguments; any failure gives
	 * null, so the placeholder is left unresolved.
	 */
	private String callStatic(String argument) {
		int dot = argument.lastIndexOf('.');
		if (dot <= 0)
			return null;
		try {
			Method method = Class.forName(argument.substring(0, dot)).getMethod(argument.substring(dot + 1));
			return String.valueOf(method.invoke(null));
		} catch (Throwable t) {
			if (FtDebug.DEBUG)
				debug.debug("Placeholder static:" + argument + " not resolved: " + t);
			return null;
		}
	}
}
