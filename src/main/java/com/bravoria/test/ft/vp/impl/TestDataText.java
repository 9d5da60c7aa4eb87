package com.bravoria.test.ft.vp.impl;

/**
 * The text data of a verification point (e.g. the text read from an image).
 */
public class TestDataText {
	private String text;

	public TestDataText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public String toString() {
		return text;
	}
}
