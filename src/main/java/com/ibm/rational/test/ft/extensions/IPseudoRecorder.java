package com.ibm.rational.test.ft.extensions;

import com.bravoria.test.ft.sys.MethodSpecification;

import org.eclipse.hyades.edit.datapool.IDatapool;

/**
 * Inserts actions into an existing script without a record toolbar: initParams, start,
 * insertAction..., then stop (or cancel).
 */
public interface IPseudoRecorder {
	void initParams(IPseudoRecorderParams params);
	void start();
	void insertAction(MethodSpecification action);
	IDatapool getDatapool(boolean createPrivateIfNecessary);
	void stop();
	void cancel();
}
