package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.converters.IMapCanonicalNameToType;

/**
 * Names of the test object classes that scripts use, per component model ("Java" or "Net").
 */
public class TestObjectMgr {
	private static final String JAVA_PACKAGE = "com.bravoria.test.ft.object.interfaces.";
	private static final String NET_NAMESPACE = "Rational.Test.Ft.Object.Interfaces.";

	private static final IMapCanonicalNameToType javaNameMapper = new IMapCanonicalNameToType() {
		public String getTypeNameForCanonicalName(String canonicalName) {
			return getTestObjectClassNameForCanonicalName(canonicalName, "Java");
		}
	};

	/**
	 * "GuiTestObject" (or any dotted form of it) gives
	 * "com.bravoria.test.ft.object.interfaces.GuiTestObject" for "Java" and
	 * "Rational.Test.Ft.Object.Interfaces.GuiTestObject" for "Net".
	 */
	public static String getTestObjectClassNameForCanonicalName(String canonicalName, String componentModel) {
		String simpleName = canonicalName.substring(canonicalName.lastIndexOf('.') + 1);
		return ("Net".equals(componentModel) ? NET_NAMESPACE : JAVA_PACKAGE) + simpleName;
	}

	/** @return the canonical name mapper for Java scripts, registered with the ServiceBroker */
	public static IMapCanonicalNameToType getJavaNameMapper() {
		return javaNameMapper;
	}
}
