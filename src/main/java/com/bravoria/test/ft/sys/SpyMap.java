package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * The objects spied in one transaction: SpyMappedTestObjects, each added with its parent chain
 * (parents first), optionally found again by the live object they were made from. An ObjectMap
 * merges them (ObjectMap.merge), after which each spy object's id finds its map object.
 */
public class SpyMap {
	private int transactionId;
	private Vector objects = new Vector();
	private IdentityHashMap byLiveObject = new IdentityHashMap();

	public SpyMap(int transactionId) {
		this.transactionId = transactionId;
		SpyMemory.register(this);
	}

	public int getTransactionId() {
		return transactionId;
	}

	/**
	 * Adds the object and, before it, each parent not yet here. Adding an object twice keeps one.
	 * @return the object
	 */
	public synchronized SpyMappedTestObject add(SpyMappedTestObject spy) {
		if (!objects.contains(spy)) {
			IMappedTestObject parent = spy.getParent();
			if (parent instanceof SpyMappedTestObject)
				add((SpyMappedTestObject) parent);
			objects.addElement(spy);
		}
		return spy;
	}

	/** Adds the object (see add) and remembers it as the spy of liveObject. */
	public synchronized SpyMappedTestObject add(Object liveObject, SpyMappedTestObject spy) {
		byLiveObject.put(liveObject, spy);
		return add(spy);
	}

	/** @return the spy object added for liveObject, or null */
	public synchronized SpyMappedTestObject get(Object liveObject) {
		return (SpyMappedTestObject) byLiveObject.get(liveObject);
	}

	/** @return the objects, parents before their children */
	public synchronized SpyMappedTestObject[] getObjects() {
		SpyMappedTestObject[] result = new SpyMappedTestObject[objects.size()];
		objects.copyInto(result);
		return result;
	}

	public synchronized int size() {
		return objects.size();
	}

	synchronized void clear() {
		objects.removeAllElements();
		byLiveObject.clear();
	}
}
