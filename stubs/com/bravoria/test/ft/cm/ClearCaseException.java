package com.bravoria.test.ft.cm;

/**
 * Stand-in for the ClearCase client's exception (the ClearCase client is not here): a failure of a
 * configuration-management operation.
 */
public class ClearCaseException extends Exception {
	public ClearCaseException() {
	}

	public ClearCaseException(String message) {
		super(message);
	}
}
