package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FtDebug;

/**
 * A named lock with a timeout, re-entrant for its owning thread: each acquire by the owner must be
 * matched by a release, and the lock is free again after the last one.
 */
public class Mutex {
	private static FtDebug debug = new FtDebug("mutex");

	private String name;
	private Thread owner = null;
	private int count = 0;

	public Mutex(String name) {
		this.name = name;
	}

	/**
	 * Waits until the lock is free, or held by this thread, and takes it.
	 * @param timeout milliseconds to wait at most
	 * @throws RationalTestException when the lock is not free within the timeout
	 */
	public synchronized void acquire(int timeout) {
		Thread me = Thread.currentThread();
		if (owner == me) {
			count++;
			return;
		}
		long deadline = System.currentTimeMillis() + timeout;
		while (owner != null) {
			long remaining = deadline - System.currentTimeMillis();
			if (remaining <= 0)
				throw new RationalTestException("Timed out after " + timeout + " ms waiting for " + name + ", held by " + owner.getName());
			try {
				wait(remaining);
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new RationalTestException("Interrupted waiting for " + name);
			}
		}
		owner = me;
		count = 1;
	}

	/** Gives back one acquire; a thread that does not hold the lock changes nothing. */
	public synchronized void release() {
		if (owner != Thread.currentThread()) {
			debug.warning("release of " + name + " by a thread that does not hold it: " + Thread.currentThread().getName());
			return;
		}
		if (--count == 0) {
			owner = null;
			notifyAll();
		}
	}
}
