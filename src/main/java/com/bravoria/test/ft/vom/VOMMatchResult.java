package com.bravoria.test.ft.vom;

import java.util.ArrayList;

/**
 * The result of matching a freshly captured visual object map against the stored one: the window's
 * unique id, whether a merge and a snapshot are needed, the snapshot id and the unmatched elements.
 */
public class VOMMatchResult {
	private String uniqueId = null;
	private boolean needMerge = false;
	private boolean needSnapshot = false;
	private int vomID = 0;
	private ArrayList newElements = new ArrayList();

	public VOMMatchResult() {
	}

	/**
	 * The captured elements (IMappedTestObject) with no match in the stored map; each one's
	 * descendants come with it.
	 */
	public ArrayList getNewElements() {
		return newElements;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public int getVomID() {
		return vomID;
	}

	public void setVomID(int vomID) {
		this.vomID = vomID;
	}

	public boolean isMergeNeeded() {
		return needMerge;
	}

	public void setNeedMerge(boolean needMerge) {
		this.needMerge = needMerge;
	}

	public boolean isSnapshotNeeded() {
		return needSnapshot;
	}

	public void setNeedSnapshot(boolean needSnapshot) {
		this.needSnapshot = needSnapshot;
	}
}
