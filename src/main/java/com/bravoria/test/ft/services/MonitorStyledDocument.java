package com.bravoria.test.ft.services;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * The recording monitor's text: a styled document that text is appended to.
 */
public class MonitorStyledDocument extends DefaultStyledDocument {
	public MonitorStyledDocument() {
		super();
	}

	/**
	 * Append text at the end with the given attributes (e.g. the message colour).
	 */
	public void append(String text, AttributeSet attributes) {
		try {
			insertString(getLength(), text, attributes);
		} catch (BadLocationException e) {
			// the end of the document is always a valid location
		}
	}
}
