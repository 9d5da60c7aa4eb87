package com.bravoria.test.ft.sys.graphical;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.MouseInfo;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Captures this JVM's mouse for object selection: until release(), mouse events go to the listener
 * instead of the windows under the mouse (kind 3 for moves and drags, kind 2 for the release of the
 * left button, the capture click; kind 1, cancel, for a right-button press or the Escape key).
 */
public class Mouse {
	private CaptureQueue queue = null;

	public Mouse() {
	}

	/** Returns at once; events are delivered on the event dispatch thread. */
	public void capture(TopLevelWindow parentWindow, MouseCaptureListener listener) {
		try {
			queue = new CaptureQueue(listener);
			Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue);
		} catch (RuntimeException e) {
			queue = null;
			listener.MouseCaptureFailed();
		}
	}

	public void release() {
		if (queue != null) {
			queue.end();
			queue = null;
		}
	}

	private static class CaptureQueue extends EventQueue {
		private MouseCaptureListener listener;
		private boolean ended = false;

		CaptureQueue(MouseCaptureListener listener) {
			this.listener = listener;
		}

		void end() {
			synchronized (this) {
				if (ended)
					return;
				ended = true;
			}
			pop();
		}

		protected void dispatchEvent(AWTEvent event) {
			if (event instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) event;
				int kind = 0;
				switch (me.getID()) {
				case MouseEvent.MOUSE_MOVED:
				case MouseEvent.MOUSE_DRAGGED:
					kind = LLMouseEvent.MOVE;
					break;
				case MouseEvent.MOUSE_RELEASED:
					if (me.getButton() == MouseEvent.BUTTON1)
						kind = LLMouseEvent.BUTTON_UP;
					break;
				case MouseEvent.MOUSE_PRESSED:
					if (me.getButton() == MouseEvent.BUTTON3)
						kind = LLMouseEvent.BUTTON_DOWN;
					break;
				}
				if (kind != 0 && !ended)
					listener.LLMouseEventOccurred(new LLMouseEvent(kind, me.getLocationOnScreen(), me.getButton()));
				// Mouse events do not reach the windows while captured.
				return;
			}
			if (event instanceof KeyEvent && event.getID() == KeyEvent.KEY_PRESSED
					&& ((KeyEvent) event).getKeyCode() == KeyEvent.VK_ESCAPE) {
				if (!ended)
					listener.LLMouseEventOccurred(new LLMouseEvent(LLMouseEvent.BUTTON_DOWN, MouseInfo.getPointerInfo().getLocation(), MouseEvent.BUTTON3));
				return;
			}
			super.dispatchEvent(event);
		}
	}
}
