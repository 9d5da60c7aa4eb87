package com.bravoria.test.ft.object.interfaces;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

/** The whole screen as a test object: it has no component, no parent and no properties. */
public class ScreenTestObject extends GuiTestObject {

	public ScreenTestObject() {
		super(null);
	}

	public String getObjectClassName() {
		return "Screen";
	}

	public String getObjectCustomClassName() {
		return null;
	}

	public String getDescriptiveName() {
		return "Screen";
	}

	public String getRole() {
		return "Screen";
	}

	public Hashtable getProperties() {
		return new Hashtable();
	}

	public Hashtable getRecognitionProperties() {
		Hashtable result = new Hashtable();
		result.put(".class", getObjectClassName());
		return result;
	}

	public TestObject getParent() {
		return null;
	}

	public Rectangle getScreenRectangle() {
		return new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
	}

	public Rectangle getClippedScreenRectangle() {
		return getScreenRectangle();
	}

	public BufferedImage getImage() {
		try {
			return new Robot().createScreenCapture(getScreenRectangle());
		} catch (AWTException e) {
			return null;
		}
	}

	public boolean equals(Object o) {
		return o instanceof ScreenTestObject;
	}

	public int hashCode() {
		return 0;
	}
}
