package com.bravoria.test.ft.recorder;

/**
 * A recording window (the record toolbar or the recording monitor): starts, stops and aborts
 * recording of one script and tells its record listeners.
 */
public interface IRecord {
	/**
	 * Start recording into a script.
	 * @param script script name
	 * @param datastore datastore (project) directory
	 * @param newScript true to create a new script, false to extend an existing one
	 * @param insertBeforeLine line before which recorded lines go in an existing script
	 * @param sharedMapName shared object map, or null for a private map
	 * @param sharedDatapoolName shared datapool, or null
	 * @param helperSuperclass helper superclass, or null
	 * @param isNotModel true for a text script, false for a model (visual) script
	 * @param datapoolName the "default" datapool, or null
	 */
	public void start(String script, String datastore, boolean newScript, int insertBeforeLine, String sharedMapName,
			String sharedDatapoolName, String helperSuperclass, boolean isNotModel, String datapoolName);

	/** Stop recording without writing the script. */
	public void abort();

	public boolean isStopped();

	public boolean isPaused();

	public void addRecordListener(IRecordListener listener);

	public void removeRecordListener(IRecordListener listener);
}
