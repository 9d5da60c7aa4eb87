package com.bravoria.test.ft.services;

/**
 * The recording monitor as the recorder and the script generators see it.
 */
public interface IMonitor {
	/**
	 * Print a line.
	 * @param msgKind 0 error, 1 warning, 2 info; any other value throws MonitorException
	 * @param message the text
	 */
	public void println(int msgKind, String message);

	/**
	 * Show a state: 0 recording, 1 stopped, 2 paused, 3 please wait.
	 */
	public void setMonitorState(int state);
}
