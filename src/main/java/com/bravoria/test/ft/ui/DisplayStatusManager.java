package com.bravoria.test.ft.ui;

import java.awt.Dialog;
import java.awt.Window;

/** Tells whether this JVM shows a modal dialog (recording is refused while one is open). */
public class DisplayStatusManager {
	/** @return the title of a showing modal dialog of this JVM ("" if it has none), else null */
	public static String openModalDialogTitle() {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] instanceof Dialog) {
				Dialog d = (Dialog) windows[i];
				if (d.isModal() && d.isShowing())
					return d.getTitle() != null ? d.getTitle() : "";
			}
		}
		return null;
	}
}
