package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.RationalTestException;

/**
 * Recording cannot start (for example a modal dialog is open).
 */
public class RecordException extends RationalTestException {
	public RecordException() {
		super();
	}

	public RecordException(String message) {
		super(message);
	}
}
