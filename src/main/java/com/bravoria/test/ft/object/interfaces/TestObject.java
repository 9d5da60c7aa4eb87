package com.bravoria.test.ft.object.interfaces;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Locale;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

/**
 * A test object of the "Java" domain: an object of this JVM, in practice an AWT component (see
 * GuiTestObject). Two test objects are equal when they wrap the same object.
 */
public class TestObject {
	/** The test object class name written in helpers for the objects of this domain. */
	public static final String TEST_OBJECT_CLASS = "GuiTestObject";

	protected Object theObject;

	public TestObject(Object theObject) {
		this.theObject = theObject;
	}

	/** @return the wrapped object */
	public Object getObject() {
		return theObject;
	}

	public DomainTestObject getDomain() {
		return DomainTestObject.getJavaDomain();
	}

	/** @return the nearest class of the object that belongs to the JDK (java.* or javax.*) */
	public String getObjectClassName() {
		Class c = theObject.getClass();
		while (c.getSuperclass() != null && !isJdkClass(c))
			c = c.getSuperclass();
		return c.getName();
	}

	/** @return the object's own class when it is not a JDK class, else null */
	public String getObjectCustomClassName() {
		Class c = theObject.getClass();
		return isJdkClass(c) ? null : c.getName();
	}

	private static boolean isJdkClass(Class c) {
		String name = c.getName();
		return name.startsWith("java.") || name.startsWith("javax.");
	}

	/** @return the class name used for this object's accessor in helpers */
	public String getTestObjectClassName() {
		return TEST_OBJECT_CLASS;
	}

	/** @return the accessible role, e.g. "push button", or "" when the object has none */
	public String getRole() {
		AccessibleContext ac = getAccessibleContext();
		AccessibleRole role = (ac != null) ? ac.getAccessibleRole() : null;
		return (role != null) ? role.toDisplayString(Locale.ENGLISH) : "";
	}

	protected AccessibleContext getAccessibleContext() {
		if (theObject instanceof javax.accessibility.Accessible)
			return ((javax.accessibility.Accessible) theObject).getAccessibleContext();
		return null;
	}

	/** @return a short name for people: the text, label, title or name, else the short class name */
	public String getDescriptiveName() {
		Hashtable rec = getRecognitionProperties();
		String[] keys = { "text", "label", "title", "name" };
		for (int i = 0; i < keys.length; i++) {
			Object value = rec.get(keys[i]);
			if (value != null && !value.toString().trim().equals(""))
				return value.toString().trim();
		}
		String className = getObjectClassName();
		return className.substring(className.lastIndexOf('.') + 1);
	}

	/**
	 * @return the object's bean properties whose values are simple (primitive, String, Color, Font,
	 *         Point, Dimension, Rectangle); properties whose value is null or cannot be read are left out
	 */
	public Hashtable getProperties() {
		Hashtable result = new Hashtable();
		try {
			BeanInfo info = Introspector.getBeanInfo(theObject.getClass());
			PropertyDescriptor[] props = info.getPropertyDescriptors();
			for (int i = 0; i < props.length; i++) {
				Method read = props[i].getReadMethod();
				if (read == null || read.getParameterTypes().length != 0 || !isSimpleType(read.getReturnType()))
					continue;
				try {
					Object value = read.invoke(theObject, new Object[0]);
					if (value != null)
						result.put(props[i].getName(), value);
				} catch (Throwable e) {
					// a getter that fails is left out
				}
			}
		} catch (Exception e) {
			// no bean info: no properties
		}
		return result;
	}

	private static boolean isSimpleType(Class type) {
		return (type.isPrimitive() && type != Void.TYPE) || type == String.class || Number.class.isAssignableFrom(type)
				|| type == Boolean.class || type == Character.class || type == Color.class || type == Font.class
				|| type == Point.class || type == Dimension.class || type == Rectangle.class;
	}

	/** @return a recognition property, else the bean property of that name, else null */
	public Object getProperty(String name) {
		Object value = getRecognitionProperties().get(name);
		return (value != null) ? value : getProperties().get(name);
	}

	/**
	 * @return the properties that find the object again: ".class", "name", "text", "label" or
	 *         "title" when set, and ".classIndex", its index among the objects of its class under
	 *         its parent test object (depth first)
	 */
	public Hashtable getRecognitionProperties() {
		Hashtable result = new Hashtable();
		result.put(".class", getObjectClassName());
		if (theObject instanceof Component) {
			Component c = (Component) theObject;
			if (c.getName() != null && !isGeneratedName(c))
				result.put("name", c.getName());
			putText(result, "text", invokeGetter("getText"), !(c instanceof javax.swing.text.JTextComponent)
					&& !(c instanceof java.awt.TextComponent));
			putText(result, "label", invokeGetter("getLabel"), c instanceof java.awt.Button || c instanceof java.awt.Checkbox);
			putText(result, "title", invokeGetter("getTitle"), true);
			TestObject parent = getParent();
			if (parent != null && parent.getObject() instanceof Container)
				result.put(".classIndex", Integer.valueOf(classIndex((Container) parent.getObject(), c, new int[] { 0 })));
		}
		return result;
	}

	/** @return true for the name AWT makes up for an unnamed heavyweight component, e.g. "frame0" */
	private static boolean isGeneratedName(Component c) {
		return !(c instanceof javax.swing.JComponent) && c.getName().matches(
				"(frame|dialog|win|panel|button|label|textfield|text|checkbox|choice|list|canvas|scrollbar|scrollpane|filedlg)[0-9]+");
	}

	private static void putText(Hashtable table, String key, Object value, boolean wanted) {
		if (wanted && value instanceof String && !((String) value).equals(""))
			table.put(key, value);
	}

	private Object invokeGetter(String name) {
		try {
			Method m = theObject.getClass().getMethod(name, new Class[0]);
			return m.invoke(theObject, new Object[0]);
		} catch (Throwable e) {
			return null;
		}
	}

	/** @return the index of target among the components of its class under c, counted in count[0]; -1 if absent */
	private static int classIndex(Container c, Component target, int[] count) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] == target)
				return count[0];
			if (children[i].getClass() == target.getClass())
				count[0]++;
			if (children[i] instanceof Container) {
				int index = classIndex((Container) children[i], target, count);
				if (index >= 0)
					return index;
			}
		}
		return -1;
	}

	/** @return the nearest ancestor that is a test object of its own (see GuiTestObject), or null */
	public TestObject getParent() {
		return null;
	}

	public ObjectReference getObjectReference() {
		return new ObjectReference(theObject);
	}

	/** A reference to the wrapped object, as handed to other parts of the recorder. */
	public static class ObjectReference {
		private Object object;

		public ObjectReference(Object object) {
			this.object = object;
		}

		public Object getRemoteProxyReference() {
			return object;
		}
	}

	public boolean equals(Object o) {
		return (o instanceof TestObject) && ((TestObject) o).theObject == theObject;
	}

	public int hashCode() {
		return System.identityHashCode(theObject);
	}

	public String toString() {
		return getObjectClassName() + "[" + getDescriptiveName() + "]";
	}
}
