/*
 * Keyword variant of the recorder toolbar. Starting it marks KeywordRecordStore as recording, and
 * the datapool-driver command opens the keyword display's selector instead of the parent's
 * handling. The display is fetched once from FtTools and reused. Errors from any toolbar action
 * are shown in an error dialog instead of being thrown.
 */
package com.bravoria.test.ft.keyword;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.ibm.rational.test.ft.tools.interfaces.IKeyWordToolbar;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.recorder.jfc.Toolbar;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class KeywordToolbar extends Toolbar  {
	private IKeyWordToolbar toolbarDisp = null;
	 
	public KeywordToolbar(boolean displayTooltips, boolean canDisplayMonitor, Recorder recorder, String language) {
		super( displayTooltips, canDisplayMonitor, recorder, language);
	}

	/**
	 * Adds the buttons to the toolbar.
	 */	
	protected void initToolbar() {
		// The monitor button is appended only when the parent supplied one.
		addButtons();
		if (displayMonitorButton != null)
	    addButton(displayMonitorButton);
	}

  public void start(String script, String datastore, boolean newScript, int insertBeforeLine, String sharedMapName, String sharedDatapoolName, String helperSuperclass, boolean notModel, String datapoolName) {
		super.start(script, datastore, newScript, insertBeforeLine, sharedMapName, sharedDatapoolName, helperSuperclass, notModel, datapoolName);
		// Set only after super.start returns, so a failed start leaves the store's state
		// unchanged.
		KeywordRecordStore.setRecordingState(KeywordRecordStore.KEYWORD_STATE_RECORDING);
  }
	
	private void initKeywordDisp(){
		// Lazily fetched on the first datapool-driver click, then cached.
		if(toolbarDisp == null)
			toolbarDisp = FtTools.INSTANCE.getKeywordDisplay();
	}
		
	protected void performAction(String actionCommand, boolean startFromDrag) {
		try {
			if (FtDebug.DEBUG)
				debug.debug("Perform Action: " + actionCommand);
			// Every other command is delegated to the parent toolbar.
			if (actionCommand.equals(DATAPOOL_DRIVER))
				datapoolDriverButton_clicked(startFromDrag);
			else
				super.performAction(actionCommand, startFromDrag);
		}  catch(Exception e) {
			String msg = e.getMessage();
			// Some exceptions carry no message, so toString gives the dialog some text.
			if (msg == null)
				msg = e.toString();
			String[] msgs = new String[1];
			msgs[0] = msg;
			MessageDialog.show(getParentFrame(), msgs, Message.fmt("toolbar.error_title"), MessageDialog.ERROR, 1, null);
		}
	}
	
	protected void datapoolDriverButton_clicked(boolean startFromDrag) {
		boolean state = paused; // save pause state so we know whether or not to re-activate the recorder
		pause();
		// Clears drag state left from earlier so the selector starts fresh.
		dpMouseListener.clearState();	
		try {
	    	if (FtDebug.DEBUG)
	    		debug.debug("DPD: load wiz");
	    	initKeywordDisp();
	    	// The first-time flag is passed once and then cleared, so later openings see false.
	    	toolbarDisp.openSelectorButton(this, getParentFrame(), firstTimeDataDriving, startFromDrag);		
			firstTimeDataDriving = false;
			// On non-Windows platforms, a drag-started open gets a synthetic release with a null
			// event to end the drag.
			if ( startFromDrag && ! OperatingSystem.isWindows())
				dpMouseListener.mouseReleased(null);
	    }
	    catch (Throwable t) {
	    	debug.stackTrace("Datapool Driver Wizard Failure", t, FtDebug.ERROR);
	    }
	    if (FtDebug.DEBUG)
	    	debug.debug("DPD: resume");
	    if (! state)
	    	resume();
	}
	
	/**
	 * Empty; calling it has no effect.
	 */
	public static void updateKeywordObjects(boolean Visible, KeywordToolbar toolbar){		
	}
	
}
