package com.bravoria.test.ft.services;

import java.awt.Point;

/**
 * Told by the recording monitor of what happens in it (implemented by the record toolbar window).
 */
public interface IMonitorListener {
	/** The monitor stopped recording or was closed while recording. */
	public void recordEnd();

	/** The monitor is hidden: show this state (0 recording, 1 stopped, 2 paused, 3 please wait). */
	public void setMonitorState(int state);

	public void setPauseState(boolean displayPaused);

	public void setRecordMonitorVisible(boolean visible);

	/** Show (true) or hide the toolbar in place of the monitor, at location when non-null. */
	public void toolbarVisible(boolean state, Point location);
}
