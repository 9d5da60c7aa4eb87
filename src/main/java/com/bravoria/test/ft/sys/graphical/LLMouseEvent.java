package com.bravoria.test.ft.sys.graphical;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * A low-level mouse event at a screen point. kind: 1 button pressed, 2 button released, 3 mouse
 * moved. During a mouse capture (Mouse) kind 1 means cancel and kind 2 the capture click.
 */
public class LLMouseEvent {
	public static final int BUTTON_DOWN = 1;
	public static final int BUTTON_UP = 2;
	public static final int MOVE = 3;

	public int kind;
	/** screen coordinates */
	public Point point;
	/** the button, as in java.awt.event.MouseEvent (BUTTON1 unless set) */
	public int button = MouseEvent.BUTTON1;

	public LLMouseEvent() {
	}

	public LLMouseEvent(int kind, Point point, int button) {
		this.kind = kind;
		this.point = point;
		this.button = button;
	}

	public String toString() {
		return "LLMouseEvent[kind=" + kind + ",point=" + point + ",button=" + button + "]";
	}
}
