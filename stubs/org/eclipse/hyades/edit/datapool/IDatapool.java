package org.eclipse.hyades.edit.datapool;

/**
 * Stand-in for the Eclipse TPTP/Hyades datapool interface of the same name (no registry serves
 * that API): a table of named columns (variables) whose rows (records) are grouped in equivalence
 * classes. Only the members the recorder calls, plus those DatapoolFactory needs to fill it.
 */
public interface IDatapool {
	void appendEquivalenceClass(IDatapoolEquivalenceClass equivalenceClass);
	IDatapoolEquivalenceClass constructEquivalenceClass();
	int getDefaultEquivalenceClassIndex();
	IDatapoolEquivalenceClass getEquivalenceClass(int index);
	int getEquivalenceClassCount();
	void setDefaultEquivalenceClassIndex(int index);

	/** Adds a column; every record already present gets an empty cell for it. */
	void appendVariable(String name);
	int getVariableCount();
	String getVariableName(int index);
}
