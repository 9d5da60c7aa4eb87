package com.bravoria.test.ft.script;

/**
 * Flags of a proxy call, written into the script as named constants joined by the language's
 * or-operator, e.g. placeOrderButton(ANY,MAY_EXIT).click().
 */
public class ScriptCommandFlags {
	/** The call may end the application under test. */
	public static final long MAY_EXIT = 1L;

	private static final long[] FLAGS = { MAY_EXIT };
	private static final String[] NAMES = { "MAY_EXIT" };

	/**
	 * @return the set flags by name, joined with orOperator; bits with no name are written as one
	 * number; no flags gives "0"
	 */
	public static String getFlagsText(long flags, String orOperator) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < FLAGS.length; i++) {
			if ((flags & FLAGS[i]) != 0) {
				if (text.length() > 0)
					text.append(orOperator);
				text.append(NAMES[i]);
				flags &= ~FLAGS[i];
			}
		}
		if (flags != 0 || text.length() == 0) {
			if (text.length() > 0)
				text.append(orOperator);
			text.append(flags);
		}
		return text.toString();
	}
}
