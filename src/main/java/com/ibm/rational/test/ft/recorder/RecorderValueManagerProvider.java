package com.ibm.rational.test.ft.recorder;

import com.ibm.rational.test.ft.extensions.IValueManagerProvider;

/**
 * The ValueManagerProvider for the recorder
 */
public class RecorderValueManagerProvider implements IValueManagerProvider {
	
	/**
	 * Returns the class loader of this class.
	 */
	public ClassLoader getPluginClassLoader() {
		return RecorderValueManagerProvider.class.getClassLoader();
	}
}
