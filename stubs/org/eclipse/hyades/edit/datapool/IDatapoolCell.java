package org.eclipse.hyades.edit.datapool;

/**
 * Stand-in for the Eclipse TPTP/Hyades datapool cell (no registry serves that API): one value,
 * null when the cell is empty. Only the member the recorder calls, plus the setter
 * DatapoolFactory needs to fill it.
 */
public interface IDatapoolCell {
	Object getCellValue();
	void setCellValue(String value);
}
