package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.manager.interfaces.MarshallerAgent;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Visual object map (VOM) helpers: where a project keeps its VOM files and snapshot images, whether
 * VOM is enabled, the snapshot of a window, and matching a captured window hierarchy against the
 * stored one.
 */
public class VisualObjectMapUtil {
	/** Object map attribute holding the id of the next snapshot of a window. */
	public static String VOM_NEXT_TOP_LEVEL_ID = "VOM_NEXT_TOP_LEVEL_ID";
	/** The option that enables VOM for model-based recording. */
	public static final String VOM_ENABLE_OPTION = "rt.vom_enable";
	/** Property of a VOM element: its rectangle in its window's snapshot, "x,y,width,height". */
	public static final String RECTANGLE_PROPERTY = "#rectangle";
	/** Property of a VOM element: the snapshot id its rectangle belongs to (0 is the first snapshot). */
	public static final String SNAPSHOT_PROPERTY = "#snapshot";

	private static FtDebug debug = new FtDebug("VOMRecorder");

	/** @return the folder of a project's VOM files and snapshot images */
	public static String getImageDir(String projectPath) {
		return new File(projectPath, "vom").getPath();
	}

	/** @return the map of every top-level window recorded in the project */
	public static String getTopLevelVOM(String projectPath) {
		return new File(getImageDir(projectPath), "rational_ft_topObjects.rftvmap").getPath();
	}

	public static boolean isVOMEnabled() {
		return OptionManager.getBoolean(VOM_ENABLE_OPTION);
	}

	/**
	 * Writes a PNG snapshot of the referenced object's window, taken from the screen.
	 */
	public static void getImageForVisualization(String imageFile, RegisteredObjectReference ref) {
		Window window = MarshallerAgent.getWindow(ref);
		if (window == null || !window.isShowing())
			return;
		try {
			Robot robot = new Robot();
			// Lets a monitor hidden just before repaint what it uncovered; not allowed on the
			// event thread.
			if (!EventQueue.isDispatchThread())
				robot.waitForIdle();
			BufferedImage image = robot.createScreenCapture(new Rectangle(window.getLocationOnScreen(), window.getSize()));
			File file = new File(imageFile);
			file.getParentFile().mkdirs();
			ImageIO.write(image, "png", file);
		} catch (Exception e) {
			debug.stackTrace("snapshot of " + imageFile + " failed", e, FtDebug.ERROR);
		}
	}

	/**
	 * Matches the captured hierarchy (actual) against the stored one (base): each captured child is
	 * matched to an unused stored child of the matched parent with the same non-artificial
	 * properties. Each captured element with no match goes into the result's new elements (its
	 * descendants come with it), attached to the matched stored parent; any new element needs a
	 * snapshot.
	 */
	public static void matchAndMerge(IMappedTestObject base, IMappedTestObject actual, VOMMatchResult result) {
		if (base == null || actual == null)
			return;
		IMappedTestObject[] baseChildren = base.getChildren();
		IMappedTestObject[] actualChildren = actual.getChildren();
		if (actualChildren == null)
			return;
		ArrayList unused = new ArrayList();
		for (int i = 0; baseChildren != null && i < baseChildren.length; i++)
			unused.add(baseChildren[i]);
		for (int i = 0; i < actualChildren.length; i++) {
			IMappedTestObject match = null;
			for (int j = 0; j < unused.size() && match == null; j++) {
				if (isSameObject((IMappedTestObject)unused.get(j), actualChildren[i]))
					match = (IMappedTestObject)unused.remove(j);
			}
			if (match != null) {
				matchAndMerge(match, actualChildren[i], result);
			} else {
				((MappedTestObject)actualChildren[i]).setParent(base);
				result.getNewElements().add(actualChildren[i]);
				result.setNeedSnapshot(true);
			}
		}
	}

	/** @return true when both have the same recognition (non-artificial) properties */
	private static boolean isSameObject(IMappedTestObject base, IMappedTestObject actual) {
		return ((MappedTestObject)base).hasSameRecognition(actual);
	}

	/**
	 * Marks an element's rectangle as belonging to snapshot vomId (image name_vomId), the snapshot
	 * in which it was first seen.
	 */
	public static void setDescendantRectangleProperty(IMappedTestObject mto, int vomId) {
		if (mto instanceof MappedTestObject)
			((MappedTestObject)mto).setProperty(SNAPSHOT_PROPERTY, Integer.toString(vomId), 0);
	}
}
