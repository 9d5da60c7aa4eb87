package com.bravoria.test.ft.sys.graphical;

import java.awt.Component;
import java.awt.Window;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;

/**
 * A handle on a top-level window of this JVM. It also tells the recorder's own windows from those of
 * the application under test: a window is the recorder's own when its class, or the class of a window
 * that owns it, belongs to the recorder's packages, or when it was marked with markRecorderWindow.
 */
public class TopLevelWindow {
	private static final String[] RECORDER_PACKAGES = { "com.bravoria.test.ft.", "com.ibm.rational.test.ft." };
	private static Map recorderWindows = new WeakHashMap();

	private Window window;

	public TopLevelWindow(Window window) {
		this.window = window;
	}

	/** Marks a window (e.g. a plain JDialog of the recorder) as one of the recorder's own. */
	public static void markRecorderWindow(Window w) {
		synchronized (recorderWindows) {
			recorderWindows.put(w, Boolean.TRUE);
		}
	}

	/** @return true when c is, or lies in, one of the recorder's own windows */
	public static boolean isRecorderWindow(Component c) {
		Window w = (c instanceof Window) ? (Window) c : SwingUtilities.getWindowAncestor(c);
		for (; w != null; w = w.getOwner()) {
			synchronized (recorderWindows) {
				if (recorderWindows.containsKey(w))
					return true;
			}
			String className = w.getClass().getName();
			for (int i = 0; i < RECORDER_PACKAGES.length; i++) {
				if (className.startsWith(RECORDER_PACKAGES[i]))
					return true;
			}
		}
		return false;
	}
}
