package com.bravoria.test.ft.ui.wizarddialog;

/**
 * A page of a wizard (IWizardContainer).
 */
public interface IWizardPage {
	/**
	 * Shows or hides the page on the screen; the recorder hides the current page while it takes a
	 * snapshot of the application under test.
	 */
	void setVisible(boolean visible);
}
