package com.bravoria.test.ft.vp.impl;

/**
 * Verification point limits shared by the recorder.
 */
public class FtVerificationPoint {
	/** The longest verification point name, "_N" suffix included. */
	public static final int MAX_VP_NAME_LENGTH = 64;
}
