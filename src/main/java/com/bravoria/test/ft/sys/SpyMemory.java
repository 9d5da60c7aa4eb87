package com.bravoria.test.ft.sys;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The spy maps alive per transaction id. free(id) empties them, dropping their references to the
 * live objects of the application under test.
 */
public class SpyMemory {
	private static Hashtable maps = new Hashtable();

	static synchronized void register(SpyMap map) {
		Integer key = Integer.valueOf(map.getTransactionId());
		Vector list = (Vector) maps.get(key);
		if (list == null) {
			list = new Vector();
			maps.put(key, list);
		}
		list.addElement(map);
	}

	public static synchronized void free(int transactionId) {
		Vector list = (Vector) maps.remove(Integer.valueOf(transactionId));
		if (list != null)
			for (int i = 0; i < list.size(); i++)
				((SpyMap) list.elementAt(i)).clear();
	}
}
