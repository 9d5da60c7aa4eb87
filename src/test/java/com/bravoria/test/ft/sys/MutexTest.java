package com.bravoria.test.ft.sys;

import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.RationalTestException;

import org.junit.jupiter.api.Test;

/** The recorder's mutex: re-entrant for its owner, free only after the last release, timed out for others. */
public class MutexTest {
	private Throwable tryFromOtherThread(Mutex m) throws InterruptedException {
		final Throwable[] result = new Throwable[1];
		Thread t = new Thread(() -> {
			try {
				m.acquire(100);
				m.release();
			}
			catch (Throwable e) {
				result[0] = e;
			}
		});
		t.start();
		t.join();
		return result[0];
	}

	@Test
	void ownerReentersAndOthersWaitUntilLastRelease() throws Exception {
		Mutex m = new Mutex("test");
		m.acquire(100);
		m.acquire(100);
		m.release();
		assertTrue(tryFromOtherThread(m) instanceof RationalTestException);
		m.release();
		assertNull(tryFromOtherThread(m));
	}
}
