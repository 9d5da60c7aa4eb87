package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.Message;

/**
 * Stand-in for the client of the product's licence server, which is not here. It always refuses:
 * checkLicense throws and getLicenseFailureMessage says why. Recording from the IDE (an IDE
 * client is present) does not reach it.
 */
public class LicenseManager {
	public static void checkLicense() throws Exception {
		throw new Exception(getLicenseFailureMessage());
	}

	public static String getLicenseFailureMessage() {
		return Message.fmt("license.server_not_available"); //$NON-NLS-1$
	}
}
