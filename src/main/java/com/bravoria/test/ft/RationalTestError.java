package com.bravoria.test.ft;

/** An error raised by a test object lookup that the caller may retry (see CaptureTestObject). */
public class RationalTestError extends Error {
	public RationalTestError() {
		super();
	}

	public RationalTestError(String message) {
		super(message);
	}
}
