package com.bravoria.test.ft.object.map;

import java.util.Iterator;
import java.util.Map;

/**
 * A test object spied in the application under test, before it is in an object map. Its id is a
 * spy id ("spy.N", unique in this JVM); once an ObjectMap has merged the SpyMap holding it,
 * ObjectMap.find(spy id) gives the map object it became.
 */
public class SpyMappedTestObject extends MappedTestObject {
	private static int nextSpyId = 1;

	/**
	 * @param className the object's class, kept as its ".class" property
	 * @param properties recognition properties by name (may be null)
	 * @param parent the spied parent, or null for a top-level object
	 */
	public SpyMappedTestObject(String className, Map properties, SpyMappedTestObject parent) {
		synchronized (SpyMappedTestObject.class) {
			setId("spy." + nextSpyId++);
		}
		setProperty(".class", className);
		if (properties != null)
			for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				setProperty((String) entry.getKey(), entry.getValue());
			}
		setParent(parent);
	}
}
