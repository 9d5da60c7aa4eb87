package com.bravoria.test.ft.ui;

import java.awt.Color;

/** The style of the object highlight drawn during object selection: a red border three pixels wide. */
public class Highlight {
	private static final Color BORDER_COLOR = Color.red;
	private static final int BORDER_WIDTH = 3;

	public static Color getBorderColor() {
		return BORDER_COLOR;
	}

	public static int getBorderWidth() {
		return BORDER_WIDTH;
	}
}
