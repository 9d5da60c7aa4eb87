package org.eclipse.hyades.edit.datapool;

/**
 * Stand-in for the Eclipse TPTP/Hyades datapool record (no registry serves that API): one row,
 * one cell per column. Only the members the recorder calls.
 */
public interface IDatapoolRecord {
	IDatapoolCell getCell(int index);
	int getCellCount();
}
