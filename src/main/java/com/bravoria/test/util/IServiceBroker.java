package com.bravoria.test.util;

/**
 * Finds a service object by the class name of its interface.
 */
public interface IServiceBroker {
	/** @return the service registered under serviceName, or null */
	Object findService(String serviceName);

	void registerService(String serviceName, Object service);
}
