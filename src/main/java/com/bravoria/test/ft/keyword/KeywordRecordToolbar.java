/*
 * Builds the recording toolbar window for keyword recording and ties it to a shared monitor
 * window. The constructor refuses to start while a modal dialog is open, builds the frame around a
 * KeywordToolbar, then gets or creates the monitor and decides which of the two windows shows. One
 * ToolbarEventBroadcast listens to both windows. start hands the recording itself to the inner
 * toolbar and, after aborting, turns any failure into a RationalTestException.
 */
package com.bravoria.test.ft.keyword;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.recorder.RecordException;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.recorder.ToolbarEventBroadcast;
import com.bravoria.test.ft.recorder.ToolbarUIPreferences;
import com.bravoria.test.ft.recorder.jfc.RecordToolbar;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.ui.DisplayStatusManager;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.BorderLayout;
import java.awt.Point;

import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class KeywordRecordToolbar extends RecordToolbar {

	public KeywordRecordToolbar (String language) {
		try {
			// An open modal dialog stops construction with a RecordException whose text names the
			// dialog; the finally block below still runs.
			String dialogTitle = DisplayStatusManager.openModalDialogTitle();
			if (dialogTitle != null) {
				if (FtDebug.DEBUG) debug.error ("*** Open modal dialog: " + dialogTitle);
				String txt = Message.fmt ("record.abort.open_modal_dialog") + '\r' + '\n' + dialogTitle;
				throw new RecordException (txt);
			}
			uiPreferences = ToolbarUIPreferences.getToolbarUIPreferences ();
			recorder = new Recorder(language);
			createFrame (recorder, language);
			// The monitor is shown only when the toolbar is not. For example, with the toolbar
			// preference off and rt.visual_script_enable false, visible stays false and
			// createMonitor receives true.
			boolean visible = uiPreferences.isVisible();
			if (!visible) {
				visible  = OptionManager.getBoolean ("rt.visual_script_enable");
			}
			createMonitor (!visible, recorder, language);
			frame = this;
			addComponentListener (new MainWindowComponentListener());
            ToolbarEventBroadcast recordEventListener = new ToolbarEventBroadcast();
			this.addRecordListener(recordEventListener);
			monitor.addRecordListener(recordEventListener);
		}
		finally {
			// Runs on success and on failure, so whenever an IDE client exists it is told that the
			// operation finished and is switched to record mode.
			IRational_ide ide = rational_ft_impl.getIDEClient ();
			if (ide != null) {
            	ide.setOperationCompleted ();
				ide.setRecordMode ();
			}
		}
    }
    
    public void start (String script, String datastore, boolean newScript, int insertBeforeLine, String sharedMapName, 
			String sharedDatapoolName, String helperSuperclass, boolean isNotModel, String datapoolName) throws RationalTestException {
    	TestContext.setRecorderRunning(true);
    	// The toolbar shows when the preference says so, and otherwise when isNotModel is false.
    	boolean visible = uiPreferences.isVisible();
        if (!visible) {
        	visible = !isNotModel;
        }
		toolbarVisible (visible,  uiPreferences.getLocation());
        try {
            toolbar.start (script, datastore, newScript, insertBeforeLine, sharedMapName, sharedDatapoolName, helperSuperclass, isNotModel, datapoolName);
        }
        catch (Throwable exc) {
            abort();
            if (exc instanceof RationalTestException) {
                throw (RationalTestException) exc;
            }
            else throw new RationalTestException (exc.toString());
        }
		// The window becomes non-resizable only after a successful start.
		this.setResizable (false);
    }
    
    /************************************************************************
     * Toolbar frame/window initialization.
     *
     * @param	recorder    recorder object
     * @param	language    script language
     ************************************************************************/
    protected void createFrame (Recorder recorder, String language) {
		// standard Java initialization
		setVisible(false);
		setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
		setIconImage (UiUtil.createDialogImage());
		// Create the toolbar
		toolbar = new KeywordToolbar(false, true, recorder, language);
		getContentPane().add (toolbar, BorderLayout.CENTER);
		// Create the text fields for the monitor text
		monitorStatusText = new JTextField ();
		monitorStatusText.setEditable(false);

		// Status text panels
		setMonitorState (0);
		getContentPane().add (monitorStatusText, BorderLayout.SOUTH);
		initUI();
		addWindowListener (this);
		addMouseListener (this);
		// The preferred size is set before pack, so pack sizes the frame from it.
		setPreferredSize ();
		pack();
	}
        
	/**
	 * Reuses the monitor that Monitor.getMonitor returns and builds a KeywordMonitor only when
	 * that is null. Whichever window is displayed passes its position to the other: a shown
	 * monitor moves the toolbar to its location, and a hidden monitor is moved to the toolbar's
	 * location.
	 */
	protected void createMonitor (boolean displayMonitor, Recorder recorder, String language) {
		monitor = (Monitor)Monitor.getMonitor();
		if (monitor == null)
			monitor = new KeywordMonitor(displayMonitor, recorder, language);
		if (displayMonitor){
			setLocation (monitor.getLocation());
		}
		else {
			monitor.setLocation (getLocation());
		}
		monitor.addMonitorListener(this);
		monitor.setVisible (displayMonitor);
	}
	
	/**
	 * Keyword objects on the toolbar are updated before the base class changes visibility, for
	 * both showing and hiding.
	 */
	public void toolbarVisible (boolean state, Point location) {
		KeywordToolbar.updateKeywordObjects(state, (KeywordToolbar)toolbar);
		super.toolbarVisible(state, location);
		
	}
}
