package com.bravoria.test.ft.object.interfaces;

import java.awt.Toolkit;
import java.util.Hashtable;

/**
 * A domain of test objects. The one domain here is "Java": the AWT components of this JVM; its
 * object is the JVM's AWT toolkit.
 */
public class DomainTestObject extends TestObject {
	private static DomainTestObject javaDomain = null;
	private String name;

	public DomainTestObject(String name, Object domainObject) {
		super(domainObject);
		this.name = name;
	}

	public static synchronized DomainTestObject getJavaDomain() {
		if (javaDomain == null)
			javaDomain = new DomainTestObject("Java", Toolkit.getDefaultToolkit());
		return javaDomain;
	}

	public Object getName() {
		return name;
	}

	public DomainTestObject getDomain() {
		return this;
	}

	public String getDescriptiveName() {
		return name;
	}

	public Hashtable getRecognitionProperties() {
		Hashtable result = new Hashtable();
		result.put(".domain", name);
		return result;
	}

	public String toString() {
		return name;
	}
}
