package com.bravoria.test.ft.sys.graphical;

import java.awt.Component;

/** The sink of the events an ILowLevelRecorder records. */
public interface EventListener {
	/** A mouse button went down or up (the event object may be reused by the caller). */
	void LLMouseEventOccurred(LLMouseEvent event);

	/** Characters typed into target (the focused component), in order. */
	void LLKeysTyped(Component target, String keys);
}
