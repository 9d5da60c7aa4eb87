package com.bravoria.test.ft.util;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/** String helpers. */
public class StringUtilities {
	/**
	 * @return one flag per character of text: true when the character can be written in the
	 * current code page (this JVM's default charset)
	 */
	public static boolean[] verifyCharsInCodepage(String text) {
		CharsetEncoder encoder = Charset.defaultCharset().newEncoder();
		boolean[] result = new boolean[text.length()];
		for (int i = 0; i < result.length; i++)
			result[i] = encoder.canEncode(text.charAt(i));
		return result;
	}
}
