package com.bravoria.test.ft.sys;

/**
 * A component model whose value classes a script names: Java, or .NET (VB and C# scripts).
 */
public class ComponentModel {
	private static final ComponentModel JAVA = new ComponentModel("Java");
	private static final ComponentModel NET = new ComponentModel("Net");

	private String name;

	private ComponentModel(String name) {
		this.name = name;
	}

	public static ComponentModel getJavaComponentModel() {
		return JAVA;
	}

	public static ComponentModel getNetComponentModel() {
		return NET;
	}

	/** @return "Java" or "Net" */
	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
