package com.bravoria.test.ft.sys.graphical;

/** Receives the events of a Mouse capture: kind 3 moves, kind 2 the capture click, kind 1 cancel. */
public interface MouseCaptureListener {
	void LLMouseEventOccurred(LLMouseEvent event);

	/** The capture could not be started. */
	void MouseCaptureFailed();
}
