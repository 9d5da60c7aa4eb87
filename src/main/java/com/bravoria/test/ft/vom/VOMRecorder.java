package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.manager.interfaces.MarshallerAgent;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.IMonitor;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.ui.wizarddialog.IWizardContainer;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.util.ArrayList;

/**
 * This class encapsulates the boiler-plate code for
 * processing the VOM and capturing the snapshot.
 */
public class VOMRecorder{
	protected String projectPath;
	protected String imgDir;
	protected VOMOptions vomOption;
	protected boolean enableVOM;
	
	protected ObjectMap topLevelObjectMap;
	
	private IWizardContainer wizard = null;
	
	protected boolean verifyObjHierarchy = FtInstallOptions.getBooleanOption("rational.test.vom.verify.object.hiearchy", true);
	protected boolean isCachedTestObject;
	protected static FtDebug debug = new FtDebug("VOMRecorder");
	
	/**
	 * Constructor taking the projectpath
	 * @param projectPath
	 */
	public VOMRecorder(String projectPath){
		this(projectPath, false);
	}
	
	/**
	 * With isNotModel set or VOM disabled, every processing method returns null or does nothing.
	 */
	public VOMRecorder(String projectPath, boolean isNotModel){
		this.projectPath = projectPath;
		imgDir = VisualObjectMapUtil.getImageDir(this.projectPath);
		isCachedTestObject = false;
		enableVOM = !isNotModel && VisualObjectMapUtil.isVOMEnabled();
		// Must run after enableVOM and imgDir are set, since init reads both.
		init();
	}
	
	protected void init(){
		if(enableVOM){
			initializeOptions();
			initializeTopObjectMap();
		}
	}
	
	private void initializeTopObjectMap(){
		// Loaded only once; a missing file starts an empty map.
		if(topLevelObjectMap == null){
			File topOM = new File(VisualObjectMapUtil.getTopLevelVOM(projectPath));
			if(topOM.exists()){
				topLevelObjectMap = ObjectMap.load(topOM);
			}
			else
				topLevelObjectMap = new ObjectMap();			
		}
	}
	
	private void initializeOptions(){
		try{
			vomOption = new VOMOptions();
			vomOption.setVPDir(getImageDir() + File.separator + "vp");
			vomOption.setTestDataVP(OptionManager.getBoolean("rt.vom_enable_data_vp"));
			vomOption.setPropertyVP(OptionManager.getBoolean("rt.vom_enable_prop_vp"));
			vomOption.setCaptureDatapoolData(OptionManager.getBoolean("rt.vom_enable_dp"));
		}
		catch(Throwable t){
			// A failure is only logged; options set before it stay as they are.
			debug.stackTrace("Error in determing the option OptionManager.BRING_UP_LOGVIEWER", t, FtDebug.ERROR);
		}		
	}



	private String getImageDir() {
		return imgDir;
	}
	
	public void startRecord() {			
	}
	
	/**
	 * Stores the top level object map
	 */
	public void endRecord(){
		persistTopLevelObjectMap();
	}
	
	/**
	 * Processes the VOM for the given cached test object, hiding the current
	 * wizard page while the snapshot is taken.
	 */
	public void  processVisualObjectMap(CachedTestObject testObject, IWizardContainer wizardContainer){
		if(testObject == null)
			return;
		
		this.wizard = wizardContainer;
		
		// Paired with Transaction.end in finally, so the transaction ends even when processing
		// throws.
		Transaction.begin();
		
		try{
			// Switches hiding and showing to the wizard page and stops monitor-state updates;
			// nothing in this class sets it back to false.
			isCachedTestObject = true;
			RegisteredObjectReference ror = new RegisteredObjectReference(testObject.getTestObject().getObjectReference().getRemoteProxyReference());
			MarshallerAgent.registerControllingProxy(ror);
			processVisualObjectMapForWizards(ror);
		}
		catch(Exception e){
			debug.stackTrace("Exception in ProcessVisualObjectMap ", e, FtDebug.VERBOSE);
		}
		finally{
			Transaction.end();
		}
	}
	
	/**
	 * The processVisualObjectMapForWizards returns void. It employs internalProcessVOM to do the processing without returning the result.
	 * @param refControllingObject
	 */
	public void  processVisualObjectMapForWizards(RegisteredObjectReference refControllingObject){
		if(enableVOM){
			if(refControllingObject == null)
				return;
			setMonitorState(3);
			try{
				// The result may be null
				VOMMatchResult result = internalProcessVOM(refControllingObject);				
				if(result != null && result.isSnapshotNeeded()){
					//Hide the monitor
					boolean isMonitorVisible = hideRecordMonitor();
					try {
						//Take snapshot
						takeSnapshot(result, refControllingObject);
					} finally {
						// Passes back the value hideRecordMonitor returned, also when the snapshot fails.
						showRecordMonitor(isMonitorVisible);
					}
				}
			}
			catch(Exception e){
				debug.stackTrace("error in processVisualObjectMap", e, FtDebug.ERROR);
			}
			// Reached after a caught exception too, since the catch does not rethrow.
			setMonitorState(0);
		}
	}
	
	/**
	 * Processes the VOM for internal use and returns the match result.
	 * @param refControllingObject
	 */
	private VOMMatchResult internalProcessVOM(RegisteredObjectReference refControllingObject){
		if(enableVOM){
			if(refControllingObject == null)
				return null;
			VOMMatchResult result = null;
			setMonitorState(3); 
			try{
				result = new VOMMatchResult();
				String uniqueID = MarshallerAgent.getTopLevelUniqueId(refControllingObject);
				// With no id the result is still returned with its default flags, so callers get a
				// non-null result with nothing to do.
				if(uniqueID != null && !uniqueID.equals("")){
					boolean isNew = isNew(uniqueID);				
					// A new id has no base map to check the hierarchy against.
					vomOption.setVerifyObjHierarchy(isNew ? false : verifyObjHierarchy);
					result.setNeedSnapshot(isNew);
					result.setNeedMerge(!isNew);
					result.setUniqueId(uniqueID);
					// Adds _temp_1, _temp_2 and so on until the name is free. For a new id the
					// first candidate, the id's own name, is free, so the captured map is what
					// matchAndMerge then loads as the base.
					String newVOMName = getAvailableTempVOMFilePath(uniqueID);				
					MarshallerAgent.processVisualObjectMethodRequest(refControllingObject,new File(imgDir, appendVisualObjectMapSuffix(newVOMName)).getPath(),vomOption);
					matchAndMerge(uniqueID, newVOMName, result);
				}
				else
					debug.error("Unique VOM ID is null");
			}
			catch(Exception e){
				debug.stackTrace("error in processVisualObjectMap", e, FtDebug.ERROR);
			}
			//process finished
			setMonitorState(0);
			return result;
		}
		return null;
	}
	
	/**
	 * the processVisualObjectMap(RegisteredObjectReference refControllingObject) returns VOMMatchResult
	 */
	public VOMMatchResult processVisualObjectMap(RegisteredObjectReference refControllingObject){
		// Unlike processVisualObjectMapForWizards, this takes no snapshot; the caller calls
		// takeSnapshot between hideRecordMonitor and showRecordMonitor.
		if(enableVOM){
			if(refControllingObject == null)
				return null;
			return internalProcessVOM(refControllingObject);
		}
		return null;
	}
	
	/*
	 * Take Snapshot, Note the hideRecordMonitor and showRecordMonitor
	 * should be called around this method
	 */
	public void takeSnapshot(VOMMatchResult result, RegisteredObjectReference refControllingObject){
		if(result.isSnapshotNeeded()){
			StringBuffer imgFile = new StringBuffer(getNewImageFile(result, result.getUniqueId()));
			imgFile.append(".");
			imgFile.append(FileManager.getFileSuffix(FileManager.VOM_IMAGE));
			VisualObjectMapUtil.getImageForVisualization(new File(imgDir, imgFile.toString()).getPath(), refControllingObject);
		}
	}
	
	/**
	 * This method is for both new script and iteration over script is generated
	 * @param result
	 * @param uniqueID
	 * @return
	 */
	private String getNewImageFile(VOMMatchResult result, String uniqueID){
		String imgName = FileManager.stripFileSuffix(uniqueID);
		int vomID = result.getVomID();		
		// Example: id "win" with vomID 3 gives "win_3" when both merge and snapshot are needed;
		// vomID 0, or either flag unset, gives "win".
		if(result.isMergeNeeded() && result.isSnapshotNeeded()){
			StringBuffer sb = new StringBuffer(imgName);
			if(vomID != 0){
				sb.append("_");
				sb.append(vomID);
			}
			return sb.toString();
		}
		else
			return imgName;
	}
	
	/**
	 * Returns true if no VOM file exists yet for the id
	 * @param topLevelId
	 * @return
	 */
	private boolean isNew(String topLevelId){
		String imgDir = getImageDir();
		File vomFile = new File(imgDir, appendVisualObjectMapSuffix(topLevelId));
		if(vomFile.exists() == false)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the file name with the visual object map suffix appended
	 * @param fileName
	 * @return
	 */
	private String appendVisualObjectMapSuffix(String fileName){
		if(fileName != null){
			StringBuffer sb = new StringBuffer(fileName);
			sb.append(".");
			sb.append(FileManager.getFileSuffix(FileManager.VISUAL_OBJECT_MAP));
			return sb.toString();
		}
		else
			return null;
	}
	
	/**
	 * Returns the available VOM Name
	 * @param uniqueID
	 * @return
	 */
	private String getAvailableTempVOMFilePath(String uniqueID){
		String imgDir = getImageDir();
		File temp = new File(imgDir, appendVisualObjectMapSuffix(uniqueID));
		int i = 1;
		while(temp.exists()){
			StringBuffer sb = new StringBuffer(uniqueID);
			sb.append("_temp_");
			sb.append(Integer.toString(i++));
			temp = new File(imgDir, appendVisualObjectMapSuffix(sb.toString()));
		}
		return FileManager.stripFileSuffix(temp.getName());
	}
	

	/**
	 * Match and Merge the 2 VOM's
	 * @param originalVOM
	 * @param newVOM
	 */
	private void matchAndMerge(String originalVOM, String newVOM, VOMMatchResult result){
		String imgDir = getImageDir();
		File baseVOM = new File(imgDir, appendVisualObjectMapSuffix(originalVOM));
		
		ObjectMap baseOM = ObjectMap.load(baseVOM);
		IMappedTestObject baseRootMto;
		IMappedTestObject actualRootMto;
		
		int nextTopLevelId = 1;
		Object nextObjectId = baseOM.getAttribute(VisualObjectMapUtil.VOM_NEXT_TOP_LEVEL_ID);
		// Only a String attribute is parsed; otherwise, or when it is not numeric, the id stays 1.
		if(nextObjectId != null && nextObjectId instanceof String){
			try{
				nextTopLevelId = Integer.parseInt((String)nextObjectId);
			}
			catch(NumberFormatException nfe){
				debug.stackTrace("Error in getting ", nfe, FtDebug.ERROR);
			}
		}
		
		// This merge uses the current id and stores the next one: an attribute of "4" gives vomID
		// 4 and stores 5, but only when a snapshot is needed.
		result.setVomID(nextTopLevelId);
		
		// The base map must hold at least one top-level object; only the first is used.
		baseRootMto = (baseOM.getTopLevelObjects())[0];
		if(result.isMergeNeeded()){
			File actualVOM = new File(imgDir, appendVisualObjectMapSuffix(newVOM));
			ObjectMap actualOM = ObjectMap.load(actualVOM);
			try{
				actualRootMto = (actualOM.getTopLevelObjects())[0];
				matchAndMerge(baseRootMto, actualRootMto, result);
				addNewElements(result, baseOM);
				nextTopLevelId++;
				postMatch(result, baseOM, nextTopLevelId);
				baseOM.cleanup();
				actualOM.cleanup();
			}
			catch(Exception ex){
				System.out.println("Unable to delete actualVOM " + ex.getMessage());
				ex.printStackTrace();
			}
			finally{
				// The captured temporary map is deleted whether or not the merge succeeds.
				actualVOM.delete();
			}
		}
		else{
			// New id: its root joins the top-level map under its #uniqueid, and endRecord writes
			// that map out.
			MappedTestObject topLevelMTO = new MappedTestObject(baseRootMto);
			topLevelObjectMap.addElement(topLevelMTO);
			topLevelMTO.setProperty("#uniqueid", originalVOM, 0);
			topLevelObjectMap.registerTopLevelObject(topLevelMTO.getId());
		}
		baseOM.cleanup();
	}
	
	/**
	 * Adds the elements that don't have a match into the ObjectMap.
	 * @param result
	 * @param baseOm
	 */
	protected void addNewElements(VOMMatchResult result, ObjectMap baseOm){
		if(result == null || baseOm == null)
			return;
		ArrayList newElements = result.getNewElements();
		int count = newElements.size();
		// Each unmatched element goes in with its whole subtree, tagged with this merge's vomID.
		for(int i = 0; i < count; i++){
			Object mto = newElements.get(i);
			addDescendantChildren(baseOm, (IMappedTestObject)mto, result.getVomID());
		}
	}
	
	/**
	 * Adds all the descendants of a particular mto into the ObjectMap.
	 * @param baseOm
	 * @param mto
	 */
	private void addDescendantChildren(ObjectMap baseOm, IMappedTestObject mto, int vomId){
		if(mto == null)
			return;
		VisualObjectMapUtil.setDescendantRectangleProperty(mto, vomId);
		// Each parent is added before its children, depth-first.
		baseOm.addElement(mto);
		IMappedTestObject[] children = mto.getChildren();
		if(children != null && children.length > 0){
			int count = children.length;
			for(int i = 0; i < count; i++){
				addDescendantChildren(baseOm, children[i], vomId);
			}
		}
	}
	
	
	/**
	 * Performs any operations required after the match and merge process has been completed.
	 */
	protected void postMatch(VOMMatchResult result, ObjectMap baseOM, int nextSnapShotID){
		if(result.isSnapshotNeeded()){
			baseOM.setAttribute(VisualObjectMapUtil.VOM_NEXT_TOP_LEVEL_ID, new Integer(nextSnapShotID));
			ObjectMap.store(baseOM, baseOM.getFile(), true);
		}
	}
	
	/**
	 * Match and merge 2 IMappedTestObjects
	 * @param baseMto
	 * @param actualMto
	 */
	protected void matchAndMerge(IMappedTestObject baseMto,	IMappedTestObject actualMto, VOMMatchResult result){
		VisualObjectMapUtil.matchAndMerge(baseMto, actualMto, result);
	}
	


	/**
	 * Hide the RecordMonitor
	 */
	public boolean hideRecordMonitor(){
		// Returns false on this path, and showRecordMonitor ignores its argument on the same path.
		if(isCachedTestObject){
			if(wizard != null){
				IWizardPage page = wizard.getCurrentPage();
				if(page != null)
					page.setVisible(false);
			}
		}
		else{
			IMonitor mon = Monitor.getMonitor();
			if(mon != null && mon instanceof Monitor){
				return ((Monitor)mon).hideRecordMonitor();
			}
		}
		return false;
	}
	
	/**
	 * Set the Monitor state when not processing a cached test object
	 * @param monitorState
	 */
	protected void setMonitorState(int monitorState){
		if(!isCachedTestObject){
			IMonitor mon = Monitor.getMonitor();
			if(mon != null && mon instanceof Monitor){
				mon.setMonitorState(monitorState);
			}
		}
	}
	
	/**
	 * Show the RecordMonitor
	 * @param showRecordMonitor
	 */
	public void showRecordMonitor(boolean showRecordMonitor) {
		if(isCachedTestObject){
			if(wizard != null){
				IWizardPage page = wizard.getCurrentPage();
				if(page != null)
					page.setVisible(true);
			}
		}
		else{
			IMonitor mon = Monitor.getMonitor();
			if(mon != null && mon instanceof Monitor){
				((Monitor)mon).showRecordMonitor(showRecordMonitor);
			}
		}
	}
	
	private void persistTopLevelObjectMap(){
		if(enableVOM && topLevelObjectMap != null){
			try{
				// Fixed file name in the image dir; store failures are ignored.
				ObjectMap.store(topLevelObjectMap, new File(getImageDir(), "rational_ft_topObjects.rftvmap"), true);
			}
			catch(Exception e){
				
			}
		}
	}
}
