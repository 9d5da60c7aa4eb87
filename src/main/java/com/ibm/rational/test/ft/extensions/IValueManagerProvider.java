package com.ibm.rational.test.ft.extensions;

/**
 * Gives the class loader through which a plug-in's value managers are found.
 */
public interface IValueManagerProvider {
	ClassLoader getPluginClassLoader();
}
