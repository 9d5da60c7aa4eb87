package com.bravoria.test.ft.util;

import java.awt.Font;

/** The user's font settings: the font of the monitor's help text and the font of its message text. */
public class FontPreferences {
	private String name;
	private int style;
	private int size;

	private static FontPreferences fontPreferences = new FontPreferences(Font.DIALOG, Font.PLAIN, 12);
	private static FontPreferences textFontPreferences = new FontPreferences(Font.MONOSPACED, Font.PLAIN, 12);

	public FontPreferences(String name, int style, int size) {
		this.name = name;
		this.style = style;
		this.size = size;
	}

	/** @return the font of the getting-started help text */
	public static FontPreferences getFontPreferences() {
		return fontPreferences;
	}

	/** @return the font of the monitor text panes */
	public static FontPreferences getTextFontPreferences() {
		return textFontPreferences;
	}

	public String getName() {
		return name;
	}

	public int getStyle() {
		return style;
	}

	public int getSize() {
		return size;
	}
}
