package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.util.StringUtilities;

import java.nio.charset.Charset;

/**
 * Script file text encoding: scripts, helpers and templates are read and written in the
 * platform's code page (the JVM default charset). A character the code page cannot hold is
 * written as a \\uXXXX escape, which Java and C# accept in string literals and identifiers.
 */
public class ScriptEncodingManager {

	private static ScriptEncodingManager encodingManager = null;

	private Charset charset = Charset.defaultCharset();

	private ScriptEncodingManager() {
	}

	public static synchronized ScriptEncodingManager getEncodingManager() {
		if (encodingManager == null)
			encodingManager = new ScriptEncodingManager();
		return encodingManager;
	}

	/** @return the bytes of a whole file's text, with any byte-order mark the charset writes */
	public byte[] getEncodedBytes(String text) {
		return text.getBytes(charset);
	}

	/**
	 * @return the bytes of text inserted into a file already written: without the byte-order
	 *         mark some charsets (e.g. UTF-16) put at the start of every encoding
	 */
	public byte[] getEncodedBytesWithoutEncodedPrefix(String text) {
		byte[] bytes = text.getBytes(charset);
		// the mark a charset adds to every encoding is what "a" takes twice over "aa"
		int prefix = 2 * "a".getBytes(charset).length - "aa".getBytes(charset).length;
		if (prefix <= 0 || bytes.length < prefix)
			return bytes;
		byte[] rest = new byte[bytes.length - prefix];
		System.arraycopy(bytes, prefix, rest, 0, rest.length);
		return rest;
	}

	/**
	 * Decodes file bytes, dropping a leading byte-order mark.
	 *
	 * @param nonEmittingMode true when a script is re-read in place, false for a template; both are
	 *        decoded the same way
	 */
	public String readEncodedBytes(byte[] bytes, boolean nonEmittingMode) {
		String text = new String(bytes, charset);
		if (text.length() > 0 && text.charAt(0) == '\ufeff')
			text = text.substring(1);
		return text;
	}

	/** @return the escape written for a character the code page cannot hold, e.g. "\\u00e9" */
	public String getEncodedCharacter(char ch) {
		String hex = Integer.toHexString(ch);
		return "\\u" + "0000".substring(hex.length()) + hex;
	}

	/**
	 * @return the identifier with every character the code page cannot hold written as its escape;
	 *         unchanged when the code page holds them all
	 */
	public String getEncodedString(String text) {
		boolean[] valid = StringUtilities.verifyCharsInCodepage(text);
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			if (i < valid.length && !valid[i])
				buff.append(getEncodedCharacter(text.charAt(i)));
			else
				buff.append(text.charAt(i));
		}
		return buff.toString();
	}
}
