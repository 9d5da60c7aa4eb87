package com.bravoria.test.ft.recorder;

/**
 * Thrown when a script or its template gives no insertion point for recorded code.
 */
public class InvalidScriptFormatException extends Exception {
	public InvalidScriptFormatException(String message) {
		super(message);
	}
}
