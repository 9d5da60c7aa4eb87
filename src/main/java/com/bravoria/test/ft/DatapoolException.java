package com.bravoria.test.ft;

/** Thrown when a script's datapool cannot be found or opened. */
public class DatapoolException extends RationalTestException {
	public DatapoolException() {
		super();
	}

	public DatapoolException(String message) {
		super(message);
	}
}
