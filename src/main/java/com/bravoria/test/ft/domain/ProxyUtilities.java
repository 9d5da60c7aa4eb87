package com.bravoria.test.ft.domain;

/** Helpers for turning text shown by test objects into script text. */
public class ProxyUtilities {
	/**
	 * Turns text into an identifier of at most maxLength characters: words of letters and digits are
	 * joined, the first starting in lower case and the others in upper case ("Place order!" gives
	 * "placeOrder"); a leading digit gets a "_" before it. Text with no letter or digit gives "".
	 */
	public static String convertToIdentifier(String text, int maxLength) {
		StringBuffer result = new StringBuffer();
		boolean newWord = false;
		for (int i = 0; text != null && i < text.length(); i++) {
			char c = text.charAt(i);
			if (!Character.isJavaIdentifierPart(c) || c == '$' || Character.isIdentifierIgnorable(c)) {
				newWord = true;
				continue;
			}
			if (result.length() == 0) {
				if (Character.isDigit(c))
					result.append('_');
				result.append(Character.toLowerCase(c));
			} else {
				result.append(newWord ? Character.toUpperCase(c) : c);
			}
			newWord = false;
		}
		if (result.length() > maxLength)
			result.setLength(Math.max(maxLength, 0));
		return result.toString();
	}
}
