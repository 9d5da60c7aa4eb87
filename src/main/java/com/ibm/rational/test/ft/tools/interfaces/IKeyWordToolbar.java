package com.ibm.rational.test.ft.tools.interfaces;

import java.awt.Frame;

/**
 * The keyword display the keyword toolbar opens (while recording is paused) to select, start and
 * finish the keyword being recorded.
 */
public interface IKeyWordToolbar {
	/**
	 * Opens the display over parent and returns when it is closed; toolbar is the calling
	 * keyword toolbar.
	 */
	void openSelectorButton(Object toolbar, Frame parent, boolean firstTimeDataDriving, boolean startFromDrag);
}
