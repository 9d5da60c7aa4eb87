package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.map.IMappedTestObject;

import java.util.Locale;

/**
 * Resolves the %mto:...% placeholders of the window-context comment templates against the
 * mapped test object last given to updateMappedTestObject:
 * %mto:name% is the object's property "name", or its simple description when it has none;
 * %mto:{name}% is the property alone, or "" when it has none.
 * Other placeholders go to DefaultResolvePlaceholder.
 */
public class MtoResolvePlaceholder extends DefaultResolvePlaceholder {

	private IMappedTestObject mto = null;

	public MtoResolvePlaceholder() {
	}

	/** The object whose properties the next Placeholders.process call resolves against. */
	public void updateMappedTestObject(IMappedTestObject mto) {
		this.mto = mto;
	}

	public String resolve(String placeholder, String argument, int line) {
		if (mto == null || !placeholder.toLowerCase(Locale.ENGLISH).equals("mto"))
			return super.resolve(placeholder, argument, line);

		boolean propertyOnly = argument.startsWith("{") && argument.endsWith("}") && argument.length() >= 2;
		String name = propertyOnly ? argument.substring(1, argument.length() - 1) : argument;
		Object value = mto.getProperty(name);
		if (value != null)
			return value.toString();
		return propertyOnly ? "" : mto.getSimpleDescription();
	}
}
