package com.bravoria.test.ft.application;

/**
 * A command the IDE runs on its own thread until it ends, and may abort.
 */
public interface ICmdLineObject {
	void run();
	void abort();
}
