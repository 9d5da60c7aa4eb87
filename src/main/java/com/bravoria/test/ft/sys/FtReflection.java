package com.bravoria.test.ft.sys;

/** Reflection helpers. */
public class FtReflection {
	private static final Class[] WRAPPERS = { Boolean.class, Character.class, Byte.class, Short.class,
		Integer.class, Long.class, Float.class, Double.class };

	/** @return the name after the last '.' of a fully qualified class name */
	public static String getSimpleClassName(String className) {
		return className.substring(className.lastIndexOf('.') + 1);
	}

	/** @return true for a primitive type and for the class of a boxed primitive value (Integer, Boolean, ...) */
	public static boolean isPrimitive(Class c) {
		if (c.isPrimitive())
			return true;
		for (int i = 0; i < WRAPPERS.length; i++)
			if (WRAPPERS[i] == c)
				return true;
		return false;
	}

	/** @return true when the object's class implements the interface of that name, directly or through a supertype */
	public static boolean isInterfaceOf(Object o, String interfaceName) {
		if (o == null)
			return false;
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
			if (implementsInterface(c, interfaceName))
				return true;
		return false;
	}

	private static boolean implementsInterface(Class c, String interfaceName) {
		Class[] interfaces = c.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			if (interfaces[i].getName().equals(interfaceName) || implementsInterface(interfaces[i], interfaceName))
				return true;
		}
		return false;
	}
}
