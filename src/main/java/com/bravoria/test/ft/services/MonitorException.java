package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestException;

/**
 * A recording monitor failure (invalid message level, missing icon, Save As failure).
 */
public class MonitorException extends RationalTestException {
	public MonitorException() {
		super();
	}

	public MonitorException(String message) {
		super(message);
	}
}
