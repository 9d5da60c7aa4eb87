package com.bravoria.test.ft.sys;

/**
 * A reference to a test object's proxy: in this recorder the proxy is the object itself (an AWT
 * component of this JVM), held by the reference.
 */
public class RegisteredObjectReference {
	private Object object;

	public RegisteredObjectReference(Object object) {
		this.object = object;
	}

	/** The referenced object. */
	public Object getObject() {
		return object;
	}
}
