package com.bravoria.test.ft.object.map;

/**
 * A test object in an object map: its map id, its class, the test object class the script uses for
 * it (e.g. "GuiTestObject"), its descriptive name and role, its recognition properties, its
 * attributes and its parent chain.
 */
public interface IMappedTestObject {
	/** @return the map id, or null for an object in no map */
	String getId();

	/** @return the class of the object, its ".class" property, e.g. "javax.swing.JButton" */
	String getClassName();

	/** @return the test object class used in helper accessors, e.g. "GuiTestObject" */
	String getTestObjectClassName();

	/** @return the domain, e.g. "Java" */
	String getDomainName();

	/** @return the role, e.g. "push button" */
	String getRole();

	/** @return the descriptive name, e.g. "Place Order", or the simple class name when there is none */
	String getSimpleDescription();

	/** @return the descriptive name as getSimpleDescription gives it */
	String getSimpleName();

	/** @return the parent, or null for a top-level object */
	IMappedTestObject getParent();

	/** @return the children, possibly empty */
	IMappedTestObject[] getChildren();

	/** @return a property value, or null */
	Object getProperty(String name);

	/** @return the property names (recognition properties and artificial ones) */
	String[] getPropertyNames();

	/** @return true for properties the recorder adds ("#..."), which are no recognition properties */
	boolean isArtificialProperty(String name);

	/** @return an attribute value, or null */
	String getAttribute(String name);

	String[] getAttributeNames();
}
