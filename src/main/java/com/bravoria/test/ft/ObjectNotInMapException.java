package com.bravoria.test.ft;

/** Thrown when an object map has no test object with the requested id. */
public class ObjectNotInMapException extends RationalTestException {
	public ObjectNotInMapException() {
		super();
	}

	public ObjectNotInMapException(String message) {
		super(message);
	}
}
