/*
 * Holds the settings for one visual object map capture as plain mutable fields, each with its own
 * setter and getter, and nothing here checks or combines them. A new instance starts with no
 * verification point folder and every flag off, so a caller sets only the options it needs.
 */
package com.bravoria.test.ft.vom;

/**
 * Options for capturing a visual object map (MarshallerAgent.processVisualObjectMethodRequest).
 */
public class VOMOptions {
	/**
	 * Stays null until setVPDir is called; getVPDir returns it as stored.
	 */
	private String vpDir = null;
	private boolean testDataVP = false;
	private boolean propertyVP = false;
	private boolean captureDatapoolData = false;
	private boolean verifyObjHierarchy = false;

	public VOMOptions() {
	}

	public void setVPDir(String vpDir) {
		this.vpDir = vpDir;
	}

	public String getVPDir() {
		return vpDir;
	}

	public void setTestDataVP(boolean testDataVP) {
		this.testDataVP = testDataVP;
	}

	public boolean isTestDataVP() {
		return testDataVP;
	}

	public void setPropertyVP(boolean propertyVP) {
		this.propertyVP = propertyVP;
	}

	public boolean isPropertyVP() {
		return propertyVP;
	}

	public void setCaptureDatapoolData(boolean captureDatapoolData) {
		this.captureDatapoolData = captureDatapoolData;
	}

	public boolean isCaptureDatapoolData() {
		return captureDatapoolData;
	}

	public void setVerifyObjHierarchy(boolean verifyObjHierarchy) {
		this.verifyObjHierarchy = verifyObjHierarchy;
	}

	public boolean isVerifyObjHierarchy() {
		return verifyObjHierarchy;
	}
}
