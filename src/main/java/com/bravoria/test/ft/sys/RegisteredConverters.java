package com.bravoria.test.ft.sys;

import java.util.Hashtable;

/**
 * The value managers registered per value class. A manager that implements IValueFactoryProvider
 * lets the script generators write values of its class.
 */
public class RegisteredConverters {
	private static Hashtable managers = new Hashtable();

	public static void register(Class valueClass, Object manager) {
		managers.put(valueClass.getName(), manager);
	}

	public static boolean isRegisteredClassName(Class valueClass) {
		return managers.containsKey(valueClass.getName());
	}

	/** @return the manager registered for the class, or null */
	public static Object managerForClass(Class valueClass) {
		return managers.get(valueClass.getName());
	}
}
