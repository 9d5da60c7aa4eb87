package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.graphical.EventListener;
import com.bravoria.test.ft.sys.graphical.ILowLevelRecorder;
import com.bravoria.test.ft.sys.graphical.LLMouseEvent;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vom.VOMMatchResult;
import com.bravoria.test.ft.vom.VOMRecorder;

import java.awt.Button;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Turns the events of a low-level recorder into script actions while recording: a click of the left
 * button becomes click() (on a button) or click(atPoint(x,y)) (x,y relative to the object) on the
 * object the button went down on, typed characters become inputKeys("...") on the component they
 * were typed into. Every object is added with its parent chain to the recording's spy map, and
 * every action is handed to the session at once (so the monitor shows it).
 */
public class ActionRecorder {
	private static FtDebug debug = new FtDebug("record");

	private static ISession session = null;
	private static ILowLevelRecorder lowLevelRecorder = null;
	private static SpyMap spyMap = null;
	private static int transactionId = -1;
	private static boolean isNotModel = true;
	private static Listener listener = null;
	/** Keeps the visual object maps of the recorded windows (does nothing for text scripts or with VOM off). */
	private static VOMRecorder vomRecorder = null;

	/** The object the left button went down on, and the point relative to it. */
	private static TestObject pressObject = null;
	private static Point pressPoint = null;

	/** Starts recording into session; a recording still running is stopped first. */
	public static synchronized void start(ISession session, ILowLevelRecorder lowLevelRecorder, int transactionId,
		SpyMap spyMap, boolean isNotModel) {
		if (listener != null)
			stop();
		ActionRecorder.session = session;
		ActionRecorder.lowLevelRecorder = lowLevelRecorder;
		ActionRecorder.transactionId = transactionId;
		ActionRecorder.spyMap = spyMap;
		ActionRecorder.isNotModel = isNotModel;
		vomRecorder = new VOMRecorder(session.getProjectName(), isNotModel);
		listener = new Listener();
		lowLevelRecorder.addEventListener(listener);
		lowLevelRecorder.start();
	}

	/** Records the keys typed so far, then stops. */
	public static synchronized void stop() {
		if (listener == null)
			return;
		lowLevelRecorder.flushKeys();
		vomRecorder.endRecord();
		end();
	}

	/** Stops without recording the keys typed since the last action. */
	public static synchronized void abort() {
		if (listener == null)
			return;
		end();
	}

	private static void end() {
		lowLevelRecorder.removeEventListener(listener);
		listener = null;
		vomRecorder = null;
		lowLevelRecorder = null;
		session = null;
		spyMap = null;
		pressObject = null;
		pressPoint = null;
	}

	private static class Listener implements EventListener {
		public void LLMouseEventOccurred(LLMouseEvent event) {
			mouseEvent(this, event.kind, event.point, event.button);
		}

		public void LLKeysTyped(Component target, String keys) {
			keysTyped(this, target, keys);
		}
	}

	private static synchronized void mouseEvent(Listener from, int kind, Point point, int button) {
		if (from != listener || button != MouseEvent.BUTTON1)
			return;
		try {
			if (kind == LLMouseEvent.BUTTON_DOWN) {
				pressObject = null;
				TestObject obj = TestObjectManager.findObjectAtPoint(point.x, point.y, true);
				Rectangle r = (obj instanceof GuiTestObject) ? ((GuiTestObject) obj).getScreenRectangle() : null;
				if (r != null) {
					pressObject = obj;
					pressPoint = new Point(point.x - r.x, point.y - r.y);
				}
			} else if (kind == LLMouseEvent.BUTTON_UP && pressObject != null) {
				Object[] args;
				if (isButton(pressObject.getObject()))
					args = new Object[0];
				else
					args = new Object[] { MethodSpecification.scriptMethod("atPoint", new Object[] {
							Integer.valueOf(pressPoint.x), Integer.valueOf(pressPoint.y) }) };
				record(pressObject, "click", args);
				pressObject = null;
			}
		} catch (Throwable e) {
			debug.stackTrace("Recording a mouse action failed", e, FtDebug.ERROR);
		}
	}

	private static boolean isButton(Object o) {
		return o instanceof AbstractButton || o instanceof Button;
	}

	private static synchronized void keysTyped(Listener from, Component target, String keys) {
		if (from != listener || target == null)
			return;
		try {
			while (!GuiTestObject.isInteresting(target) && target.getParent() != null)
				target = target.getParent();
			String text = encodeKeys(keys);
			if (text.length() > 0)
				record(new GuiTestObject(target), "inputKeys", new Object[] { text });
		} catch (Throwable e) {
			debug.stackTrace("Recording typed keys failed", e, FtDebug.ERROR);
		}
	}

	/**
	 * The text of inputKeys for typed characters: named keys in braces ({ENTER}, {TAB}, {BKSP},
	 * {ESC}, {DELETE}), a brace as "{{}" or "{}}", other control characters left out.
	 */
	static String encodeKeys(String keys) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < keys.length(); i++) {
			char c = keys.charAt(i);
			switch (c) {
			case '{': result.append("{{}"); break;
			case '}': result.append("{}}"); break;
			case '\n':
			case '\r': result.append("{ENTER}"); break;
			case '\t': result.append("{TAB}"); break;
			case '\b': result.append("{BKSP}"); break;
			case 0x1b: result.append("{ESC}"); break;
			case 0x7f: result.append("{DELETE}"); break;
			default:
				if (c >= ' ')
					result.append(c);
			}
		}
		return result.toString();
	}

	/** Adds the object to the spy map and hands the call on it to the session. */
	private static void record(TestObject obj, String method, Object[] args) {
		SpyMappedTestObject spy = TestObjectManager.addToSpyMap(spyMap, obj);
		MethodSpecification action = MethodSpecification.proxyMethod(spy, method, args);
		if (FtDebug.DEBUG)
			debug.debug("ActionRecorder: " + action);
		session.addMethodSpecification(action);
		processVisualObjectMap(obj);
	}

	/** Captures (or merges) the visual object map of the object's window, and its snapshot. */
	private static void processVisualObjectMap(TestObject obj) {
		RegisteredObjectReference ref = new RegisteredObjectReference(obj.getObjectReference().getRemoteProxyReference());
		VOMMatchResult result = vomRecorder.processVisualObjectMap(ref);
		if (result != null && result.isSnapshotNeeded()) {
			boolean monitorVisible = vomRecorder.hideRecordMonitor();
			vomRecorder.takeSnapshot(result, ref);
			vomRecorder.showRecordMonitor(monitorVisible);
		}
	}
}
