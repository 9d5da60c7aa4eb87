package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.object.map.IMappedTestObject;

/**
 * Knows which test objects are context objects: windows, dialogs, internal frames and tab pages,
 * which give the objects inside them their context and so get a comment of their own in scripts.
 */
public class ObjectLibrary {
	private static ObjectLibrary library = new ObjectLibrary();

	private static final String[] CONTEXT_ROLES = { "frame", "dialog", "window", "internal frame", "page tab",
		"document" };

	public static ObjectLibrary getObjectLibrary() {
		return library;
	}

	/** @return true when the object's role is a context role (e.g. "dialog", "internal frame", "page tab") */
	public boolean isContextTestObject(IMappedTestObject mto) {
		String role = mto.getRole();
		for (int i = 0; i < CONTEXT_ROLES.length; i++)
			if (CONTEXT_ROLES[i].equalsIgnoreCase(role))
				return true;
		return false;
	}
}
