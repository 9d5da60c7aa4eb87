/*
 * The factory builds its EEnum literals from these constants' value, name and literal, and
 * registers each constant as its literal's instance, so reading a VPMethod's type attribute gives
 * back one of these constants.
 */
package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.Enumerator;

/** The kind of a verification point (VPMethod type), saved by its literal. */
public enum VerificationPointTypes implements Enumerator {
	VP_TYPE_DATA_LITERAL(0, "VP_TYPE_DATA", "data"),
	VP_TYPE_PROPERTY_LITERAL(1, "VP_TYPE_PROPERTY", "property"),
	VP_TYPE_IMAGE_LITERAL(2, "VP_TYPE_IMAGE", "image");

	private final int value;
	private final String name;
	private final String literal;

	private VerificationPointTypes(int value, String name, String literal) {
		this.value = value;
		this.name = name;
		this.literal = literal;
	}

	public int getValue() { return value; }
	public String getName() { return name; }
	public String getLiteral() { return literal; }
	public String toString() { return literal; }
}
