package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * A snapshot of a test object taken when it was selected: its names, role, domain, properties,
 * recognition properties, screen rectangle and image stay as they were then.
 */
public class CachedTestObject {
	private TestObject testObject;
	private String objectClassName;
	private String descriptiveName;
	private String role;
	private DomainTestObject domain;
	private Hashtable properties;
	private Hashtable recognitionProperties;
	private Rectangle screenRectangle = null;
	private BufferedImage image = null;

	public CachedTestObject(TestObject testObject) {
		this.testObject = testObject;
		objectClassName = testObject.getObjectClassName();
		descriptiveName = testObject.getDescriptiveName();
		role = testObject.getRole();
		domain = testObject.getDomain();
		properties = testObject.getProperties();
		recognitionProperties = testObject.getRecognitionProperties();
		if (testObject instanceof GuiTestObject) {
			screenRectangle = ((GuiTestObject) testObject).getClippedScreenRectangle();
			image = ((GuiTestObject) testObject).getImage();
		}
	}

	public TestObject getTestObject() {
		return testObject;
	}

	public String getObjectClassName() {
		return objectClassName;
	}

	public String getDescriptiveName() {
		return descriptiveName;
	}

	public String getRole() {
		return role;
	}

	/** @return the object's domain, a DomainTestObject */
	public Object getDomain() {
		return domain;
	}

	/** @return the bean properties (a table the caller may keep) */
	public Hashtable getProperties() {
		return properties;
	}

	/** @return a bean property, else a recognition property, else null */
	public Object getProperty(String name) {
		Object value = properties.get(name);
		return (value != null) ? value : recognitionProperties.get(name);
	}

	/** @return a copy of the recognition properties: callers may write into it */
	public Hashtable getRecognitionProperties() {
		return (Hashtable) recognitionProperties.clone();
	}

	/** @return the clipped screen rectangle when selected, or null */
	public Rectangle getScreenRectangle() {
		return screenRectangle;
	}

	/** @return what the screen showed of the object when selected, or null */
	public BufferedImage getImage() {
		return image;
	}

	public String toString() {
		return "CachedTestObject[" + objectClassName + ": " + descriptiveName + "]";
	}
}
