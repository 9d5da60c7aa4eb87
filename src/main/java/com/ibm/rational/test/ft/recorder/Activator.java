/*
 * Eclipse plugin activator that keeps the running instance in a static field between bundle start
 * and stop. getDefault() therefore returns it only while the bundle is active, and null before
 * start or after stop. It also holds a private license check that queries LicenseManager only when
 * there is no IDE client; on failure it shows an error dialog and throws.
 */
package com.ibm.rational.test.ft.recorder;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.LicenseManager;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin {

	public static final String PLUGIN_ID = "com.ibm.rational.test.ft.recorder";
	
	private static  FtDebug debug = new FtDebug("ScriptRecordActivator"); //$NON-NLS-1$
	private static Activator plugin = null;
	
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}
	private void checkLicense() {
		IRational_ide ideclient = rational_ft_impl.getIDEClient();
		if (ideclient == null) {
			//not using the Rational Test workbench client, so check for license.
			try {
				if (FtDebug.DEBUG)
				  debug.debug("LicenseManager.checkLicense()"); //$NON-NLS-1$
				LicenseManager.checkLicense();

			} catch (Exception e) {				  
				MessageDialog.show(new Object[] {LicenseManager.getLicenseFailureMessage()},
						Message.fmt("product.error_title"),  //$NON-NLS-1$
						1, 1,
						null, false);	
				throw new RationalTestException();		    				
			}  
		}

	}
	
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault() already returns null while the superclass
		// shuts down.
		plugin = null;
		super.stop(context);
	}
	public static Activator getDefault() {
		return plugin;
	}
}
