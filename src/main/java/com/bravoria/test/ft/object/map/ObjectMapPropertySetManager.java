package com.bravoria.test.ft.object.map;

import java.util.Hashtable;

/**
 * Holds the properties (attributes) of the object map a script generation session works with.
 */
public class ObjectMapPropertySetManager {
	private static Hashtable currentProperties = null;

	public ObjectMapPropertySetManager() {
	}

	public void setCurrentObjectMapProperties(Hashtable mapProperties) {
		currentProperties = mapProperties;
	}
}
