package com.bravoria.test.ft.sys.graphical;

/**
 * A source of low-level user events: listeners are added, then start() begins delivery; typed
 * keys are held until the next mouse press or flushKeys().
 */
public interface ILowLevelRecorder {
	void addEventListener(EventListener listener);

	void removeEventListener(EventListener listener);

	void flushKeys();

	void start();
}
