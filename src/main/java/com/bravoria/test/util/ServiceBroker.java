package com.bravoria.test.util;

import com.bravoria.test.ft.sys.TestObjectMgr;
import com.bravoria.test.ft.value.converters.IMapCanonicalNameToType;

import java.util.Hashtable;

/**
 * The program's one service broker. It starts with the program's own services registered: the
 * IMapCanonicalNameToType that names test object classes in Java scripts.
 */
public class ServiceBroker implements IServiceBroker {
	private static ServiceBroker broker = new ServiceBroker();

	private Hashtable services = new Hashtable();

	private ServiceBroker() {
		registerService(IMapCanonicalNameToType.class.getName(), TestObjectMgr.getJavaNameMapper());
	}

	public static IServiceBroker getServiceBroker() {
		return broker;
	}

	public Object findService(String serviceName) {
		return services.get(serviceName);
	}

	public void registerService(String serviceName, Object service) {
		services.put(serviceName, service);
	}
}
