package com.bravoria.test.ft.script;

import com.bravoria.test.ft.object.map.IMappedTestObject;

import java.util.Enumeration;

/**
 * A script's definition: its object map, datapool and helper superclass, the test objects the
 * script names (script name to map id, with a deleted-from-map flag) and its VP names.
 */
public interface IScriptDefinition extends IScript {
	String getDatapoolName();

	void setDatapoolName(String datapoolName);

	/** @return the object map file name, relative to the datastore; null or "" when not set */
	String getMapName();

	void setMapName(String mapName);

	String getHelperSuperClass();

	void setHelperSuperClass(String helperSuperClass);

	void setDatastore(String datastore);

	/**
	 * @return the name the script uses for a mapped test object (its helper accessor), recorded in
	 * this definition with the object's map id; the same object always gets the same name
	 */
	String getTestObjectName(IMappedTestObject mto);

	/** @return the name getTestObjectName would give, without recording it */
	String getTestObjectNameBase(IMappedTestObject mto);

	/** @return the test object names, in the order they were recorded */
	Enumeration getTestObjectNames();

	/** @return the map id of a test object name, or null */
	String getMapId(String testObjectName);

	boolean isDeletedFromMap(String testObjectName);

	void setDeletedFromMap(String testObjectName, boolean deleted);

	/** Adds a verification point name (its helper accessor is nameVP()). */
	void addVpName(String vpName);

	boolean hasVpName(String vpName);

	Enumeration getVpNames();

	/** Deletes the files of an earlier script of the same name: definition, private map and datapool, helper. */
	void removeScriptAssets();
}
