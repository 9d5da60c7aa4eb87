package com.bravoria.test.ft.object.manager.interfaces;

import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vom.VOMOptions;
import com.bravoria.test.ft.vom.VisualObjectMapUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * Answers visual object map requests about a referenced object of this JVM (an AWT component):
 * the unique id of its top-level window and that window's object hierarchy as an object map file.
 */
public class MarshallerAgent {
	private static FtDebug debug = new FtDebug("VOMRecorder");
	private static RegisteredObjectReference controllingProxy = null;

	/** Registers the object whose window the following requests work on. */
	public static void registerControllingProxy(RegisteredObjectReference ref) {
		controllingProxy = ref;
	}

	/** @return the top-level window of the referenced component, or null */
	public static Window getWindow(RegisteredObjectReference ref) {
		Object object = ref != null ? ref.getObject() : null;
		if (object instanceof Window)
			return (Window)object;
		if (object instanceof Component)
			return SwingUtilities.getWindowAncestor((Component)object);
		return null;
	}

	/**
	 * @return the unique id of the referenced object's window: its class's simple name and its title
	 * (letters, digits and '_' only, so it serves as a file name), e.g. "JFrame_Login"; null with no
	 * window
	 */
	public static String getTopLevelUniqueId(RegisteredObjectReference ref) {
		Window window = getWindow(ref);
		if (window == null)
			return null;
		String title = null;
		if (window instanceof Frame)
			title = ((Frame)window).getTitle();
		else if (window instanceof Dialog)
			title = ((Dialog)window).getTitle();
		StringBuffer sb = new StringBuffer(window.getClass().getSimpleName());
		if (title != null && title.length() > 0)
			sb.append('_').append(title);
		for (int i = 0; i < sb.length(); i++) {
			if (!Character.isLetterOrDigit(sb.charAt(i)))
				sb.setCharAt(i, '_');
		}
		return sb.toString();
	}

	/**
	 * Writes the referenced object's window and all its components, each with its rectangle in the
	 * window, as an object map file.
	 */
	public static void processVisualObjectMethodRequest(RegisteredObjectReference ref, String vomFile, VOMOptions options) {
		Window window = getWindow(ref);
		if (window == null)
			return;
		ObjectMap map = new ObjectMap();
		addComponent(map, window, null, window);
		File file = new File(vomFile);
		file.getParentFile().mkdirs();
		ObjectMap.store(map, file, true);
		if (FtDebug.DEBUG)
			debug.debug("VOM of " + getTopLevelUniqueId(ref) + " written to " + vomFile);
	}

	/**
	 * Adds c (when it is a test object of its own, see GuiTestObject.isInteresting) under parent,
	 * then its components under it. @return the element of c, or parent for layout plumbing
	 */
	private static MappedTestObject addComponent(ObjectMap map, Component c, MappedTestObject parent, Window window) {
		MappedTestObject mto = parent;
		if (GuiTestObject.isInteresting(c)) {
			GuiTestObject to = new GuiTestObject(c);
			mto = new MappedTestObject();
			Hashtable properties = to.getRecognitionProperties();
			for (Iterator it = properties.keySet().iterator(); it.hasNext();) {
				String name = (String)it.next();
				mto.setProperty(name, properties.get(name));
			}
			Point p = (c == window) ? new Point(0, 0) : SwingUtilities.convertPoint(c, 0, 0, window);
			mto.setProperty(VisualObjectMapUtil.RECTANGLE_PROPERTY, p.x + "," + p.y + "," + c.getWidth() + "," + c.getHeight(), 0);
			mto.setTestObjectClassName(to.getTestObjectClassName());
			mto.setRole(to.getRole());
			mto.setDescription(to.getDescriptiveName());
			mto.setParent(parent);
			map.addElement(mto);
		}
		if (c instanceof Container) {
			Component[] children = ((Container)c).getComponents();
			for (int i = 0; i < children.length; i++)
				addComponent(map, children[i], mto, window);
		}
		return mto;
	}
}
