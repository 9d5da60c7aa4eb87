package com.bravoria.test.ft.sys;

import java.util.Hashtable;

/** The Hashtable the recorder keeps its settings and generated names in. */
public class HashtableEx extends Hashtable {
	public HashtableEx() {
		super();
	}

	public HashtableEx(int initialCapacity) {
		super(initialCapacity);
	}
}
