package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * Finds the test objects of this JVM under a screen point, caches selected ones, and keeps the spy
 * map of the objects a toolbar action used (merged into the object map with the action).
 */
public class TestObjectManager {
	private SpyMap spyMap = null;

	public TestObjectManager() {
	}

	/**
	 * @param checkIfInteresting true to climb from the deepest component to the nearest one that is
	 *        a test object of its own (see GuiTestObject.isInteresting)
	 * @return the component of this JVM under the screen point, outside the recorder's own windows,
	 *         or null when there is none
	 * @throws RationalTestError when the windows change during the search (callers may retry)
	 */
	public TestObject getObjectAtPoint(int x, int y, boolean checkIfInteresting) {
		return findObjectAtPoint(x, y, checkIfInteresting);
	}

	/** See getObjectAtPoint. */
	public static TestObject findObjectAtPoint(int x, int y, boolean checkIfInteresting) {
		try {
			Window window = null;
			Window[] windows = Window.getWindows();
			// The newest window containing the point, unless the focused one contains it.
			for (int i = windows.length - 1; i >= 0; i--) {
				Window w = windows[i];
				if (!w.isShowing() || TopLevelWindow.isRecorderWindow(w))
					continue;
				if (new Rectangle(w.getLocationOnScreen(), w.getSize()).contains(x, y)) {
					if (window == null || w.isFocused())
						window = w;
				}
			}
			if (window == null)
				return null;
			Point origin = window.getLocationOnScreen();
			Component c = SwingUtilities.getDeepestComponentAt(window, x - origin.x, y - origin.y);
			if (c == null)
				c = window;
			if (checkIfInteresting) {
				while (!GuiTestObject.isInteresting(c) && c.getParent() != null)
					c = c.getParent();
			}
			return new GuiTestObject(c);
		} catch (RuntimeException e) {
			throw new RationalTestError(e.toString());
		}
	}

	/** @return a snapshot of testObject, or null for null */
	public CachedTestObject createCachedTestObject(TestObject testObject) {
		if (testObject == null)
			return null;
		return new CachedTestObject(testObject);
	}

	/** @return the spy map of this manager (made on first use) */
	public synchronized SpyMap getSpyMap() {
		if (spyMap == null)
			spyMap = new SpyMap(Transaction.getNextTransactionId());
		return spyMap;
	}

	/** Adds testObject with its parent chain to this manager's spy map. */
	public SpyMappedTestObject getSpyMappedTestObject(TestObject testObject) {
		return addToSpyMap(getSpyMap(), testObject);
	}

	/**
	 * Adds testObject, and before it each of its parents, to spyMap; an object already there is
	 * kept.
	 * @return the spy object of testObject
	 */
	public static SpyMappedTestObject addToSpyMap(SpyMap spyMap, TestObject testObject) {
		synchronized (spyMap) {
			SpyMappedTestObject spy = spyMap.get(testObject.getObject());
			if (spy != null)
				return spy;
			TestObject parent = testObject.getParent();
			SpyMappedTestObject spyParent = (parent != null) ? addToSpyMap(spyMap, parent) : null;
			Hashtable properties = testObject.getRecognitionProperties();
			properties.remove(".class");
			spy = new SpyMappedTestObject(testObject.getObjectClassName(), properties, spyParent);
			spy.setTestObjectClassName(testObject.getTestObjectClassName());
			spy.setDomainName(testObject.getDomain().getName().toString());
			spy.setRole(testObject.getRole());
			spy.setDescription(testObject.getDescriptiveName());
			return spyMap.add(testObject.getObject(), spy);
		}
	}
}
