package com.bravoria.test.ft.ui.wizarddialog;

/**
 * A wizard window that shows one page at a time.
 */
public interface IWizardContainer {
	/** @return the page shown now, or null when none is */
	IWizardPage getCurrentPage();
}
