package com.bravoria.test.ft.sys;

/**
 * Transaction ids for spied objects. begin/end bracket a short transaction of its own; the spy
 * memory held under its id is freed at the outermost end.
 */
public class Transaction {
	private static int nextId = 1;
	private static int depth = 0;
	private static int currentId = -1;

	public static synchronized int getNextTransactionId() {
		return nextId++;
	}

	public static synchronized void begin() {
		if (depth++ == 0)
			currentId = getNextTransactionId();
	}

	public static synchronized void end() {
		if (--depth == 0) {
			SpyMemory.free(currentId);
			currentId = -1;
		}
	}
}
