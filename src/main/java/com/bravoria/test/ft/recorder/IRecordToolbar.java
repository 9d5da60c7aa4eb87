package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;

import org.eclipse.hyades.edit.datapool.IDatapool;

/**
 * The recording services a verification point or datapool flow uses while a script is recorded:
 * the script being recorded, its map and datapool, and inserting actions into it.
 */
public interface IRecordToolbar {
	public IScriptDefinition getScriptDefinition();

	public void insertAction(MethodSpecification methodSpecification);

	public void insertAction(MethodSpecification methodSpecification, TestObjectManager testObjectManager);

	public void addObjectsToMap(SpyMap mapOfObjects);

	public IMappedTestObject getMappedTestObject(String mapId);

	public IDatapool getDatapool(boolean createPrivateIfNecessary);

	public String getMonitorImage(MethodSpecification methodSpecification);

	public boolean isStopped();

	public boolean isPaused();
}
