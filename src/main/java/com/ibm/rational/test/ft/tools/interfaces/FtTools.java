package com.ibm.rational.test.ft.tools.interfaces;

import com.bravoria.test.ft.services.MessageOptionsDialog;
import com.bravoria.test.ft.services.MonitorUIPreferences;

import java.awt.Frame;

/**
 * The entry point to the tools' user interface services: the monitor's Message Options dialog and
 * the keyword display.
 */
public class FtTools {
	public static FtTools INSTANCE = new FtTools();

	private GuiMonitor guiMonitor = new GuiMonitor();

	public GuiMonitor getGuiMonitor() {
		return guiMonitor;
	}

	/**
	 * The recording monitor's dialogs.
	 */
	public static class GuiMonitor {
		/**
		 * Opens the modal Message Options dialog; OK stores the edited values in the preferences
		 * (and saves them).
		 * @param owner the monitor window
		 * @param preferences the preferences the monitor reads
		 */
		public void openMessageOptionWizard(Frame owner, MonitorUIPreferences preferences) {
			new MessageOptionsDialog(owner, preferences).setVisible(true);
		}
	}

	/** The keyword display the keyword toolbar opens (KeywordDisplay). */
	public IKeyWordToolbar getKeywordDisplay() { return new com.bravoria.test.ft.keyword.KeywordDisplay(); }
}
