package com.bravoria.test.ft.cm;

/**
 * Stand-in for the ClearCase client's file transaction. The ClearCase client is not here, so no
 * file is under configuration management: isUnderCM() is false and there is never anything to
 * check out.
 */
public class CMFileTransaction {
	public CMFileTransaction(java.io.File file) {
	}

	public CMFileTransaction(String path) {
	}

	/** @return false: no file is under configuration management here */
	public boolean isUnderCM() {
		return false;
	}

	/** Nothing to do: a file not under configuration management needs no checkout. */
	public void checkoutIfNecessary(String comment, boolean reserved, boolean force) {
	}
}
