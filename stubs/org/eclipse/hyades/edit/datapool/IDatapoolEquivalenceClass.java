package org.eclipse.hyades.edit.datapool;

/**
 * Stand-in for the Eclipse TPTP/Hyades datapool equivalence class (no registry serves that API):
 * an ordered list of records. Only the members the recorder calls, plus those DatapoolFactory
 * needs to fill it.
 */
public interface IDatapoolEquivalenceClass {
	Object getRecord(int index);
	int getRecordCount();
	void removeRecord(int index);

	/** A new record with one empty cell per column of the datapool; not yet appended. */
	IDatapoolRecord constructRecord();
	void appendRecord(IDatapoolRecord record);
}
