/*
 * Keeps a mapped test object's fields, plus properties and attributes in insertion-ordered maps
 * keyed by name. Recognition weights sit in a second map with the same keys as the properties, and
 * a missing weight reads as 100. Parent and child links are kept consistent by setParent, which
 * updates both sides. hasSameRecognition compares only the non-artificial properties, using their
 * text.
 */
package com.bravoria.test.ft.object.map;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * A test object held in an object map (see IMappedTestObject). Properties keep their recognition
 * weight; attributes are free name/value text.
 */
public class MappedTestObject implements IMappedTestObject {
	private String id = null;
	private String testObjectClassName = "TestObject";
	private String domainName = "Java";
	private String role = null;
	private String description = null;
	private LinkedHashMap properties = new LinkedHashMap();
	/**
	 * Written only together with properties in setProperty and in the copy constructor, so every
	 * key here is also a property name.
	 */
	private LinkedHashMap weights = new LinkedHashMap();
	private LinkedHashMap attributes = new LinkedHashMap();
	private IMappedTestObject parent = null;
	private Vector children = new Vector();

	public MappedTestObject() {
	}

	/** A copy of mto for another map: same id, fields, properties, attributes and parent, no children. */
	public MappedTestObject(IMappedTestObject mto) {
		id = mto.getId();
		testObjectClassName = mto.getTestObjectClassName();
		domainName = mto.getDomainName();
		role = mto.getRole();
		// getSimpleDescription falls back to the class name; for a MappedTestObject source the raw
		// field is copied instead, so an unset description stays unset in the copy.
		description = mto.getSimpleDescription();
		if (mto instanceof MappedTestObject)
			description = ((MappedTestObject) mto).description;
		String[] names = mto.getPropertyNames();
		for (int i = 0; i < names.length; i++) {
			properties.put(names[i], mto.getProperty(names[i]));
			// A source that is no MappedTestObject has no weights to copy, so its properties read
			// back with the default weight of 100.
			if (mto instanceof MappedTestObject)
				weights.put(names[i], Integer.valueOf(((MappedTestObject) mto).getPropertyWeight(names[i])));
		}
		names = mto.getAttributeNames();
		for (int i = 0; i < names.length; i++)
			attributes.put(names[i], mto.getAttribute(names[i]));
		// Assigned directly rather than through setParent, so the copy does not appear in the
		// parent's children.
		parent = mto.getParent();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassName() {
		Object value = properties.get(".class");
		return value != null ? value.toString() : null;
	}

	public String getTestObjectClassName() {
		return testObjectClassName;
	}

	public void setTestObjectClassName(String testObjectClassName) {
		this.testObjectClassName = testObjectClassName;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getSimpleDescription() {
		if (description != null && !description.equals(""))
			return description;
		String className = getClassName();
		// With no dot, lastIndexOf gives -1 and the whole name is kept; "javax.swing.JButton"
		// gives "JButton".
		return className != null ? className.substring(className.lastIndexOf('.') + 1) : "";
	}

	public String getSimpleName() {
		return getSimpleDescription();
	}

	/** Sets the descriptive name, e.g. a button's text. */
	public void setDescription(String description) {
		this.description = description;
	}

	public IMappedTestObject getParent() {
		return parent;
	}

	/** Makes this object a child of parent (null: top-level). */
	public void setParent(IMappedTestObject parent) {
		// Leaving the old parent first means setting the same parent twice does not list this
		// object twice among its children.
		if (this.parent instanceof MappedTestObject)
			((MappedTestObject) this.parent).children.removeElement(this);
		this.parent = parent;
		if (parent instanceof MappedTestObject)
			((MappedTestObject) parent).children.addElement(this);
	}

	public IMappedTestObject[] getChildren() {
		// Returns a fresh array, so callers cannot change the children list through it.
		IMappedTestObject[] result = new IMappedTestObject[children.size()];
		children.copyInto(result);
		return result;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public String[] getPropertyNames() {
		return (String[]) properties.keySet().toArray(new String[properties.size()]);
	}

	public void setProperty(String name, Object value) {
		setProperty(name, value, 100);
	}

	/** Sets a property with its recognition weight. */
	public void setProperty(String name, Object value, int weight) {
		properties.put(name, value);
		weights.put(name, Integer.valueOf(weight));
	}

	public int getPropertyWeight(String name) {
		Integer weight = (Integer) weights.get(name);
		return weight != null ? weight.intValue() : 100;
	}

	public boolean isArtificialProperty(String name) {
		return name.startsWith("#");
	}

	public String getAttribute(String name) {
		return (String) attributes.get(name);
	}

	public String[] getAttributeNames() {
		return (String[]) attributes.keySet().toArray(new String[attributes.size()]);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/** @return true when mto has the same recognition properties with the same values (as text) */
	public boolean hasSameRecognition(IMappedTestObject mto) {
		// Counts this object's non-artificial properties, then subtracts the other's. Zero
		// together with every value matching means both hold the same set of names. For example,
		// {.class, text} against {.class, text, #rect} gives 2 - 2 = 0.
		int count = 0;
		for (Iterator it = properties.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			if (isArtificialProperty(name))
				continue;
			count++;
			// Compared as text, so an Integer 5 set while recording matches the "5" loaded back
			// from a map file.
			if (!String.valueOf(properties.get(name)).equals(String.valueOf(mto.getProperty(name))))
				return false;
		}
		String[] names = mto.getPropertyNames();
		for (int i = 0; i < names.length; i++)
			if (!mto.isArtificialProperty(names[i]))
				count--;
		return count == 0;
	}

	public String toString() {
		return "MappedTestObject[" + id + ": " + getSimpleDescription() + "]";
	}
}
