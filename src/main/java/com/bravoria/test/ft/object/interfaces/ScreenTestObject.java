package com.bravoria.test.ft.object.interfaces;

/** The whole screen as a test object: it has no component, no parent and no properties. */
public class ScreenTestObject extends GuiTestObject {

	public ScreenTestObject() {
		super(null);
	}
}
