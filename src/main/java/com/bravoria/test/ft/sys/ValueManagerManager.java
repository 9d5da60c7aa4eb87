package com.bravoria.test.ft.sys;

/**
 * Names of value classes across component models: the .NET class that stands for a Java value
 * class in VB and C# scripts, and back.
 */
public class ValueManagerManager {
	/** Pairs of a Java value class and its .NET class. */
	private static final String[][] CLASSES = {
		{ "java.lang.String", "System.String" },
		{ "java.lang.Boolean", "System.Boolean" },
		{ "java.lang.Character", "System.Char" },
		{ "java.lang.Byte", "System.SByte" },
		{ "java.lang.Short", "System.Int16" },
		{ "java.lang.Integer", "System.Int32" },
		{ "java.lang.Long", "System.Int64" },
		{ "java.lang.Float", "System.Single" },
		{ "java.lang.Double", "System.Double" },
		{ "java.awt.Color", "System.Drawing.Color" },
		{ "java.awt.Font", "System.Drawing.Font" },
		{ "java.awt.Point", "System.Drawing.Point" },
		{ "java.awt.Dimension", "System.Drawing.Size" },
		{ "java.awt.Rectangle", "System.Drawing.Rectangle" },
	};

	/**
	 * @param typeName a value class name of the from model
	 * @return the class of the to model that stands for it; typeName itself when the models are
	 *         the same or the class has no counterpart
	 */
	public static String translateValueClassAcrossComponentModels(String typeName, ComponentModel from, ComponentModel to) {
		if (from == to)
			return typeName;
		int fromIndex = (from == ComponentModel.getJavaComponentModel()) ? 0 : 1;
		for (int i = 0; i < CLASSES.length; i++) {
			if (CLASSES[i][fromIndex].equals(typeName))
				return CLASSES[i][1 - fromIndex];
		}
		return typeName;
	}
}
