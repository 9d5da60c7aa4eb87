/*
 * Drives one keyword recording session. run() checks out the script if needed, seeds
 * KeywordRecordStore with the keyword file, name, script and steps, then starts a keyword record
 * toolbar. It then blocks, polling the recording flag once a second. The object registers as a
 * record listener on the toolbar and as a keyword listener on the store, so keywordRecordingStart
 * can restart the same toolbar on the store's current script. stop() updates the keyword file
 * through mtObj, when set, and unregisters from the store before the parent's stop runs. Whatever
 * happens, run() resets the store and clears the recorder-running flag on exit.
 */
package com.bravoria.test.ft.keyword;

import com.ibm.rational.test.ft.extensions.IKeywordScriptRecordParams;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.ScriptRecord;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.manualtest.interfaces.IManualTest;
import com.bravoria.test.ft.recorder.IRecord;
import com.bravoria.test.ft.recorder.RecordException;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class KeywordScriptRecord extends ScriptRecord implements IKeywordListener {
	/**
	 * The keyword settings below are read only by run(); store initialization happens only when
	 * kwName is non-null.
	 */
	private String kwName = null;
	private String kwDatastore = null;
	private String kwRmtDatastore = null;
	private String kwFileName = null;
	private String keywordSteps[] = null;
	private FtDebug debug = new FtDebug("keywordrecord");
	/**
	 * When this is null, updateScriptAndKeyword skips the keyword file update and only unregisters
	 * the listener.
	 */
	IManualTest mtObj;

	public KeywordScriptRecord() {
		super();
	}
	
	/**
	 * Script settings go to ScriptRecord, and the keyword settings are kept here; the steps array
	 * is stored as the same reference, not copied.
	 */
	public KeywordScriptRecord(String kwName, String kwDatastore, String kwRmtDatastore, String kwFileName, String script, boolean newScript, int insertBefore,
	                           String sharedMapFile, String sharedDatapoolFile, String helperSuperclass, String language, String keywordSteps[], boolean notModel) {
		super(script,newScript, insertBefore, sharedMapFile, sharedDatapoolFile, helperSuperclass, language, notModel);
		this.kwDatastore = kwDatastore;
		this.kwName          = kwName;
		this.kwRmtDatastore  = kwRmtDatastore;
		this.kwFileName      = kwFileName;
		this.keywordSteps    = keywordSteps;
	}

	/**
	 * Sets only the keyword file, leaving kwName null, so run() skips store initialization unless
	 * setkwName or initKWParams supplies a name later.
	 */
	public KeywordScriptRecord(String kwLibrary, String script, boolean newScript, int insertBefore,
	                           String sharedMapFile, String sharedDatapoolFile, String helperSuperclass, String language, boolean notModel) {
		super(script,newScript, insertBefore, sharedMapFile, sharedDatapoolFile, helperSuperclass, language, notModel);
		this.kwFileName = kwLibrary;
	}
	
	/**
	 * Overwrites both the keyword values and the inherited script settings from params, replacing
	 * anything the constructor set.
	 */
	public void initKWParams(IKeywordScriptRecordParams params) {
		setkwName(params.getkwName());
		setkwDatastore(params.getkwDatastore());
		setkwRmtDatastore(params.getkwRmtDatastore());
		setkwFileName(params.getkwFileName());
		setkeywordSteps(params.getkeywordSteps());

		//initialize parent class values
		setScript(params.getScriptName());
		setNewScript(params.isNewScript());
		setInsertBefore(params.getInsertBefore());
		setSharedMapFile(params.getSharedMapFile());
		setSharedDatapoolFile(params.getSharedDatapoolFile());
		setHelperSuperClass(params.getHelperSuperClass());
		setLanguage(params.getLanguage());
		setNotModel(params.isNotModel());
	}

	public void setkwName(String name){
		this.kwName = name;
	}

	public void setkwDatastore(String datastore){
		this.kwDatastore = datastore;
	}

	public void setkwRmtDatastore(String rmtDatastore){
		this.kwRmtDatastore = rmtDatastore;
	}

	public void setkwFileName(String fileName){
		this.kwFileName = fileName;
	}

	public void setkeywordSteps(String[] steps){
		this.keywordSteps = steps;
	}

	/**
	 * Writes the inherited newScript field directly; run() and keywordRecordingStart pass it to
	 * the toolbar.
	 */
	public void setNewScript(boolean newScript){
		this.newScript = newScript;
	}

	public void run() throws RationalTestException {
		enableJavaApplet();
		// Set before checkout so the polling loop below runs once the toolbar starts.
		recording = true;
		try{
			checkoutIfNecessary();
		}catch(ClearCaseException e){
			// The formatted message has the ClearCase exception's text appended, so the cause
			// survives as text only.
			String error = Message.fmt("scriptrecord.clearcase",script);
			error = error + e.toString();
			throw new RationalTestException(error);	
		}
		try{
			if(kwName != null)
			  KeywordRecordStore.initializeKeywordStore(kwFileName, kwName, script, keywordSteps);
		}catch(RecordException kre){
			if( FtDebug.DEBUG )
				debug.error("Error keyword undefined"+kwName);
			String error = Message.fmt("keyword.record.undefined.error");
			throw new RationalTestException(error);
		}catch(RationalTestException rte){
			if( FtDebug.DEBUG )
				debug.error("Error parsing keyword file"+kwName);
			String error = Message.fmt("keyword.record.parse.file.error");
			throw new RationalTestException(error);
		}
		try{
			  // The toolbar is kept in rt because keywordRecordingStart later restarts this same
			  // instance.
			  rt = createRecordToolbar();
			  rt.addRecordListener(this);
			  rt.start(script, rational_ft_impl.getDatastore(), newScript, insertBefore, sharedMapFile, sharedDatapoolFile, helperSuperclass, isNotModel, datapoolName);
			  KeywordRecordStore.addKeywordListener(this);
	
			  // Checks the flag once a second; an interrupt also ends the loop.
			  while (recording) {
					  try {
							  Thread.currentThread().sleep(1000);
					  } catch (InterruptedException ie) {
							  // shutdown has been requested
							  recording = false;
					  } 
			  }
		} finally {
			// Runs even if toolbar creation or start throws, so the store never keeps state from a
			// failed session.
			KeywordRecordStore.reset();
			TestContext.setRecorderRunning(false);
		}
	}
	
	protected IRecord createRecordToolbar()	throws RationalTestException {
		IRecord toolbar = null;
	
		try {
			toolbar = new KeywordRecordToolbar(language);
		} catch(Throwable t) {
			if (FtDebug.DEBUG)
				debug.stackTrace("Record toolbar failure: ", t, FtDebug.ERROR);
			String msg = Message.fmt("scriptrecord.create_toolbar_error", t);
			throw new RationalTestException(msg);
		}
	
		return toolbar;
	}

	public void stop() {
		// The keyword file is updated before the parent stops recording.
		updateScriptAndKeyword();
		super.stop();
	}
	
	public void updateScriptAndKeyword(){
		try{
			if(mtObj != null)
				mtObj.updateKeywordFile();
		} catch (RationalTestException rte) {
			// RationalTestException passes through unchanged, and other exceptions are wrapped; in
			// either case the listener removal below is skipped.
			throw rte;			
		} catch (Exception e) {
			if (FtDebug.DEBUG)
				debug.stackTrace("Record toolbar failure: ", e, FtDebug.ERROR);
			String msg = Message.fmt("scriptrecord.update_keyword_file_error", e);
			throw new RationalTestException(msg);
		}
		KeywordRecordStore.removeKeywordListener(this);
	}
	
	public void keywordSelected(String testName){
	}
	
 	public void keywordRecordingStart(String testName){
 		// Uses the script name now held by the store rather than this object's script field, and
 		// needs rt already set by run().
 		rt.start(KeywordRecordStore.getScriptName(), rational_ft_impl.getDatastore(), newScript, insertBefore, sharedMapFile, sharedDatapoolFile, helperSuperclass, isNotModel, datapoolName);
	}
	
	public void keywordRecordingDone(String testName){
		// Only clears the recorder-running flag; the polling loop in run() still depends on
		// recording.
		TestContext.setRecorderRunning(false);
 	}
	public void keywordScriptName(String testName){}
	
}
