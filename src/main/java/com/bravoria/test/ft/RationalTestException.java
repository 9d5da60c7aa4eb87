package com.bravoria.test.ft;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The unchecked exception the recorder throws for any failure it reports to its caller. */
public class RationalTestException extends RuntimeException {
	public RationalTestException() {
		super();
	}

	public RationalTestException(String message) {
		super(message);
	}

	/**
	 * @param message the message
	 * @param detail the stack trace text of the failure behind it (see stackTraceString); not kept
	 */
	public RationalTestException(String message, String detail) {
		super(message);
	}

	/** @return the stack trace of t as text */
	public static String stackTraceString(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

}
