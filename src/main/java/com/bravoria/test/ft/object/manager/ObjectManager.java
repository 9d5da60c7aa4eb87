package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;

import java.lang.reflect.Method;

/** The running domains of test objects, and calls on the objects of a test object by name. */
public class ObjectManager {

	/** @return the running domains: only the "Java" domain of this JVM */
	public static DomainTestObject[] getDomains() {
		return new DomainTestObject[] { DomainTestObject.getJavaDomain() };
	}

	/**
	 * Calls the public method of that name and number of arguments on the object of testObject.
	 * The signature text (e.g. "()") is not used to choose among overloads.
	 * @throws RationalTestException when there is no such method or the call fails
	 */
	public static Object findObjectAndInvoke(TestObject testObject, String method, String signature, Object[] args) {
		Object target = testObject.getObject();
		int count = (args != null) ? args.length : 0;
		Method[] methods = target.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(method) && methods[i].getParameterTypes().length == count) {
				try {
					return methods[i].invoke(target, args);
				} catch (Exception e) {
					throw new RationalTestException(method + signature + ": " + e);
				}
			}
		}
		throw new RationalTestException("No method " + method + signature + " in " + target.getClass().getName());
	}
}
