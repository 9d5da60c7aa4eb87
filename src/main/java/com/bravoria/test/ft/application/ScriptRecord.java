/*
 * Runs one interactive recording session for a script. The constructor or initParams fills in the
 * session settings. run() then checks out the shared map and datapool files through the CM layer
 * and starts a record toolbar with those settings. It keeps polling a volatile flag once a second
 * until the toolbar's stop callback, abort() or an interrupt clears it. The create and regenerate
 * methods each build a new Recorder in the session language and hand script, helper, library and
 * helper-superclass generation to it.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.extensions.IKeywordScriptRecordParams;
import com.ibm.rational.test.ft.extensions.IScriptRecord;
import com.ibm.rational.test.ft.extensions.IScriptRecordParams;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.recorder.IRecord;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.recorder.jfc.RecordToolbar;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.services.IMonitor;
import com.bravoria.test.ft.services.LicenseManager;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

public class ScriptRecord extends ScriptBase implements ICmdLineObject, IRecordListener, IScriptRecord {

	/**
	 * Null until run() creates the toolbar; abort() calls into it directly.
	 */
	protected IRecord rt = null;
	/**
	 * Volatile so that the polling loop in run() sees a false written by stop() or abort() from
	 * another thread.
	 */
	protected volatile boolean recording;
	protected boolean newScript = true;
	/**
	 * Passed unchanged to IRecord.start; defaults to 0.
	 */
	protected int insertBefore = 0;
	protected String sharedMapFile = null;
	protected String sharedDatapoolFile = null;
	protected String helperSuperclass = null;
	protected String language = null;
	/**
	 * Defaults to true and is passed unchanged to the toolbar's start call.
	 */
	protected boolean isNotModel = true;
	protected String datapoolName = null;
	
    private FtDebug debug = new FtDebug("cm"); //$NON-NLS-1$


	public ScriptRecord() {
	}

	public ScriptRecord(String script,
						boolean newScript,
						int insertBefore,
						String sharedMapFile,
						String sharedDatapoolFile,
						String helperSuperclass,
						String language,
						boolean isNotModel) {
		// The license is checked before any field is set, so a failure throws
		// RationalTestException and no configured instance results; the no-argument constructor
		// skips this check.
		checkLicense();
		
		setScript(script);
		this.newScript = newScript;
		this.insertBefore = insertBefore;
		this.sharedMapFile = sharedMapFile;
		this.sharedDatapoolFile = sharedDatapoolFile;
		this.helperSuperclass = helperSuperclass;
		this.language = language;
		this.isNotModel = isNotModel;
	}

	
	private void checkLicense() {
		IRational_ide ideclient = rational_ft_impl.getIDEClient();
		// The license is checked only when there is no IDE client; with an IDE client the method
		// returns without checking.
		if (ideclient == null) {
			//not using the Rational Test workbench client, so check for license.
			try {
				if (FtDebug.DEBUG)
				  debug.debug("LicenseManager.checkLicense()"); //$NON-NLS-1$
				LicenseManager.checkLicense();

			} catch (Exception e) {				  
				// Any exception from the check shows an error dialog with the license failure
				// text, then throws a RationalTestException with no message.
				MessageDialog.show(new Object[] {LicenseManager.getLicenseFailureMessage()},
						Message.fmt("product.error_title"),  //$NON-NLS-1$
						1, 1,
						null, false);	
				throw new RationalTestException();		    				
			}  
		}

	}

	/*
	 * Implement IScriptRecord
	 */
	public void initParams(IScriptRecordParams recordParams){
		// Copies every setting from the params object, including the script name and line through
		// the base-class setters; unlike the constructor, this performs no license check.
		setNewScript(recordParams.isNewScript());
		setInsertBefore(recordParams.getInsertBefore());
		setSharedMapFile(recordParams.getSharedMapFile());
		setSharedDatapoolFile(recordParams.getSharedDatapoolFile());
		setLanguage(recordParams.getLanguage());
		setNotModel(recordParams.isNotModel());
		setScript(recordParams.getScriptName());
		setLine(recordParams.getScriptLine());
		setDatapoolName(recordParams.getDatapoolName());
		setHelperSuperClass(recordParams.getHelperSuperClass());
	}
	
	
	/**
	 * Keyword parameters are accepted and ignored.
	 */
	public void initKWParams(IKeywordScriptRecordParams recordParams) {
	}

	// -- Getters & Setters -- //
	
	public boolean isNewScript() {
		return newScript;
	}
	public void setNewScript(boolean newScript) {
		this.newScript = newScript;
	}
	
	public void setHelperSuperClass(String helperSuperclass) {
		this.helperSuperclass = helperSuperclass;	
	}
	
	public int getInsertBefore() {
		return insertBefore;
	}
	public void setInsertBefore(int insertBefore) {
		this.insertBefore = insertBefore;
	}
	public String getSharedMapFile() {
		return sharedMapFile;
	}
	public void setSharedMapFile(String sharedMapFile) {
		this.sharedMapFile = sharedMapFile;
	}

	public String getSharedDatapoolFile() {
		return sharedDatapoolFile;
	}
	public void setSharedDatapoolFile(String sharedDatapoolFile) {
		this.sharedDatapoolFile = sharedDatapoolFile;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public boolean isNotModel() {
		return isNotModel;
	}
	public void setNotModel(boolean isNotModel) {
		this.isNotModel = isNotModel;
	}
	
    public void setDatapoolName(String datapoolName) {
       this.datapoolName = datapoolName;
    }
    
    public String getDatapoolName() {
       return this.datapoolName;
    }
    
	protected void checkoutIfNecessary() throws ClearCaseException {
		// Each shared file is checked out only when its name is non-null and non-empty; the name
		// is resolved against the datastore, e.g. datastore /ws/proj and "Shared.map" give
		// /ws/proj/Shared.map.
		if (sharedMapFile != null && !sharedMapFile.equals("")) { //$NON-NLS-1$
			String sPath = new File(rational_ft_impl.getDatastore(), sharedMapFile).getPath();
			CMFileTransaction fileCM = new CMFileTransaction(sPath);
            fileCM.checkoutIfNecessary("", true, false); //$NON-NLS-1$
        }
		if (sharedDatapoolFile != null && !sharedDatapoolFile.equals("")) { //$NON-NLS-1$
			String sPath = new File(rational_ft_impl.getDatastore(), sharedDatapoolFile).getPath();
			CMFileTransaction fileCM = new CMFileTransaction(sPath);
            fileCM.checkoutIfNecessary("", true, false); //$NON-NLS-1$
        }
	}
	
	public void run() throws RationalTestException {
		enableJavaApplet();
		
        // Set before the toolbar starts, so a stop() that arrives while start() is running is not
        // overwritten afterwards.
        recording = true;
        try {
        	checkoutIfNecessary();
        } catch (ClearCaseException cce) {
        	// A CM failure becomes a RationalTestException whose message is the formatted text
        	// followed by the exception's toString; no toolbar is created in that case.
        	String message = Message.fmt("scriptrecord.clearcase", script); //$NON-NLS-1$
        	message += cce.toString();
        	throw new RationalTestException(message);
        }
        
        try {
			rt = createRecordToolbar();
			// Registering as listener before start lets the toolbar's stop callback clear the flag
			// that ends the loop below.
			rt.addRecordListener(this);
			rt.start(script, rational_ft_impl.getDatastore(), newScript, insertBefore, sharedMapFile, sharedDatapoolFile, helperSuperclass, isNotModel, datapoolName);
            // Blocks the caller and checks the flag once a second, so run() returns up to about a
            // second after stop; an interrupt also ends the loop.
            while (recording == true) {
                try {
                    Thread.sleep(1000); 
                } catch(InterruptedException e) {
                    recording = false;
                }
            }
        } finally {
            // Clears the recorder-running flag on every exit from this try, including a failure
            // while creating or starting the toolbar.
            TestContext.setRecorderRunning(false);
        }
	} 

	public void abort() {
		// The toolbar is aborted first, then the flag is cleared so the loop in run() exits.
		rt.abort();
		recording = false;
	}
	
	public String toString() {
		// For script "Test1" this yields "ScriptRecord- script[Test1]".
		return new String(new StringBuffer("ScriptRecord- script[").append(script).append("]").toString()); //$NON-NLS-2$ //$NON-NLS-1$
	}
   // IRecordListener methods 
    public void start(String script, String project) {}
	public void stop() {
		// The toolbar's stop callback ends the polling loop in run(); start, pause and resume have
		// no effect here.
		recording = false;
	}
	public void pause() {}
    public void resume() {}
    
	// *** protected methods *** // 
	  
	protected IRecord createRecordToolbar() throws RationalTestException  {
		// Any Throwable from building the toolbar, Errors included, is logged when debugging is on
		// and rethrown as RationalTestException with the formatted message.
		IRecord toolbar = null;
		try {
			toolbar = new RecordToolbar(language);
		} catch (Throwable t) {
			if (FtDebug.DEBUG)
				debug.stackTrace("Record toolbar failure: ", t, FtDebug.ERROR); //$NON-NLS-1$
			String msg = Message.fmt("scriptrecord.create_toolbar_error", t); //$NON-NLS-1$
		    throw new RationalTestException(msg);  
		}
	    return toolbar;
	} 
	
	public void createScript(String script, String datastore, String sharedMapName, String sharedDatapoolName, String helperSuperclass,
			String kwLibraryName, String keyword, String[] keywordSteps, boolean isNotModel) throws Exception{
		// Of the session state, only language is used; every other value comes from the
		// parameters.
		Recorder recorder = new Recorder(language);
		recorder.createScript(script, datastore, sharedMapName, sharedDatapoolName, helperSuperclass, kwLibraryName, keyword, keywordSteps, isNotModel);
		
	} 	
	
	public void createHelper(String script, String datastore) throws Exception{
		new Recorder(language).createHelper(script, datastore);
	}

	public void createLibrary(String library, String project, String scriptLanguage) throws Exception{
		new Recorder(language).createLibrary(library, project, scriptLanguage);
	}

	public void createHelperSuper(String helperSuper, String project, String scriptLanguage) throws Exception{
		new Recorder(language).createHelperSuper(helperSuper, project, scriptLanguage);	
    }

	public IMonitor getMonitor(){
		// Returns the monitor that Monitor supplies, not a per-instance one.
		return Monitor.getMonitor();
	}
	public void regenerateHelper(IScriptDefinition scriptDef, String datastore) throws Exception{
		new Recorder(language).regenerateHelper(scriptDef, datastore);

	}	
}
