/*
 * Turns AWT mouse and key events into listener callbacks. eventDispatched maps presses and
 * releases to LLMouseEvent kinds and buffers typed characters with their target component.
 * flushKeys hands the buffered text to each listener. start registers with the toolkit once, and
 * removing the last listener unregisters and drops any unflushed text. The buffer and its target
 * share this object's lock, while the listener vector is copied under its own lock so callbacks
 * run outside both.
 */
package com.bravoria.test.ft.sys.graphical;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Records the mouse buttons and typed keys of this JVM's windows through
 * Toolkit.addAWTEventListener, skipping the recorder's own windows (TopLevelWindow.isRecorderWindow).
 * Typed characters are held until the next mouse press, a change of the focused component, or
 * flushKeys(), then handed over as one string.
 */
public class LowLevelRecorder implements ILowLevelRecorder, AWTEventListener {
	private Vector listeners = new Vector();
	private boolean listening = false;
	private StringBuffer keys = new StringBuffer();
	private Component keyTarget = null;

	public LowLevelRecorder() {
	}

	public void addEventListener(EventListener listener) {
		listeners.addElement(listener);
	}

	public void removeEventListener(EventListener listener) {
		listeners.removeElement(listener);
		if (listeners.isEmpty())
			stopListening();
	}

	public synchronized void start() {
		if (!listening) {
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
			listening = true;
		}
	}

	private synchronized void stopListening() {
		if (listening) {
			Toolkit.getDefaultToolkit().removeAWTEventListener(this);
			listening = false;
		}
		// Cleared even when not listening, so text left from before a stop is dropped rather than
		// delivered after a restart.
		keys.setLength(0);
		keyTarget = null;
	}

	public void flushKeys() {
		String text;
		Component target;
		// Text and target are taken and cleared under the lock, then listeners are called without
		// holding it.
		synchronized (this) {
			if (keys.length() == 0)
				return;
			text = keys.toString();
			target = keyTarget;
			keys.setLength(0);
			keyTarget = null;
		}
		EventListener[] all = getListeners();
		for (int i = 0; i < all.length; i++)
			all[i].LLKeysTyped(target, text);
	}

	public void eventDispatched(AWTEvent event) {
		if (event instanceof MouseEvent) {
			MouseEvent me = (MouseEvent) event;
			int kind;
			if (me.getID() == MouseEvent.MOUSE_PRESSED)
				kind = LLMouseEvent.BUTTON_DOWN;
			else if (me.getID() == MouseEvent.MOUSE_RELEASED)
				kind = LLMouseEvent.BUTTON_UP;
			else
				return;
			if (TopLevelWindow.isRecorderWindow(me.getComponent()))
				return;
			// Only a press flushes, so text typed before a click reaches listeners ahead of that
			// click's BUTTON_DOWN.
			if (kind == LLMouseEvent.BUTTON_DOWN)
				flushKeys();
			LLMouseEvent llme = new LLMouseEvent(kind, me.getLocationOnScreen(), me.getButton());
			EventListener[] all = getListeners();
			for (int i = 0; i < all.length; i++)
				all[i].LLMouseEventOccurred(llme);
		} else if (event instanceof KeyEvent && event.getID() == KeyEvent.KEY_TYPED) {
			KeyEvent ke = (KeyEvent) event;
			Component target = ke.getComponent();
			if (ke.getKeyChar() == KeyEvent.CHAR_UNDEFINED || TopLevelWindow.isRecorderWindow(target))
				return;
			// A new target first flushes the old target's text: typing "ab" in one field and then
			// "c" in another gives two callbacks, "ab" then "c".
			if (keyTarget != null && keyTarget != target)
				flushKeys();
			synchronized (this) {
				keyTarget = target;
				keys.append(ke.getKeyChar());
			}
		}
	}

	private EventListener[] getListeners() {
		synchronized (listeners) {
			// Callers iterate this copy, so a listener removed during a callback does not disturb
			// the loop.
			EventListener[] result = new EventListener[listeners.size()];
			listeners.copyInto(result);
			return result;
		}
	}
}
