package com.ibm.rational.test.ft.recorder;

import com.ibm.rational.test.ft.extensions.IValueManagerProvider;

/**
 * The ValueManagerProvider for the recorder
 */
public class RecorderValueManagerProvider implements IValueManagerProvider {
	
	static Class cachedClass;

	/**
	 * Returns the class loader of this class. The Class is looked up once and cached, and
	 * concurrent first calls only repeat the same lookup.
	 */
	public ClassLoader getPluginClassLoader() {
		
		Class c = cachedClass;
		if (c==null) {
			try {
				c = Class.forName("com.ibm.rational.test.ft.recorder.RecorderValueManagerProvider");
			} catch (ClassNotFoundException e) {
				// Rethrown as an Error so that the method needs no throws clause.
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = c;
		}
		return c.getClassLoader();
	}
}
