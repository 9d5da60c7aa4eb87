package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.IRecord;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.RecordException;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.ToolbarEventBroadcast;
import com.bravoria.test.ft.recorder.ToolbarUIPreferences;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.services.IMonitorListener;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.ui.DisplayStatusManager;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.eclipse.hyades.edit.datapool.IDatapool;

/**
 * Recording frame that hosts the Toolbar above a read-only status line and forwards the IRecord
 * calls to that Toolbar. It alternates with the Monitor window so that only one of the two is
 * shown.
 */
public class RecordToolbar extends JFrame implements IRecord, IRecordToolbar, IRecordListener, IMonitorListener, 
	WindowListener, MouseListener {
										    protected String titleBarTextRecording = Message.fmt("recordtoolbar.titlebar_text.recording");
										    protected String titleBarTextPaused = Message.fmt("recordtoolbar.titlebar_text.paused");
											protected static FtDebug debug = new FtDebug("toolbar");
	protected Toolbar toolbar = null;
	protected Monitor monitor = null;
	protected Recorder recorder = null;
	protected static ToolbarUIPreferences uiPreferences = null;
	protected boolean stopped = false;
	protected boolean inToolbarVisible = false;
	protected JFrame frame = null;
	protected JTextField monitorStatusText = null; 
	private int currentMonitorState;

	private boolean isNotModel = true;
	private String datapoolName = null;
/**
 * Record toolbar constructor.
 */
public RecordToolbar() {
}
/**
 * Record toobar constructor.
 * @param language Language to record in (all lowercase:  "java", "vb", etc.).
 */
public RecordToolbar(String language) {
	// The finally block returns the IDE to record mode and marks the operation completed even when
	// construction throws.
	try {
		// Determine if a modal dialog is currently open ...
		String modalDialogTitle = DisplayStatusManager.openModalDialogTitle();
		// Recording cannot start while a modal dialog is open, so the RecordException carries the
		// message followed by the dialog title.
		if (modalDialogTitle != null) {
			if (FtDebug.DEBUG) debug.error("*** Open modal dialog: " + modalDialogTitle);
			// Modal dialog is open ... cannot start recording
			String err = Message.fmt("record.abort.open_modal_dialog") + "\r\n" + modalDialogTitle;
			throw new RecordException(err);
		} // if
	
		// uiPreferences is static and shared by every instance. It must be assigned before
		// createFrame, because initUI reads the saved location from it.
		uiPreferences = ToolbarUIPreferences.getToolbarUIPreferences();
		
		recorder = new Recorder(language);
		createFrame(recorder, language);
		boolean visible = uiPreferences.isVisible();
		if (!visible) visible = OptionManager.getBoolean("rt.visual_script_enable");
		// The Monitor is displayed only when neither the saved toolbar visibility nor
		// rt.visual_script_enable is set.
		createMonitor(!visible, recorder, language);		// create and display the Monitor instead
		// frame has to be set before the component listener is added, because that listener reads
		// frame's bounds.
		frame = this;
		addComponentListener(new MainWindowComponentListener());
		ToolbarEventBroadcast recordEventListener = new ToolbarEventBroadcast();
		addRecordListener(recordEventListener);
		// The same broadcast listener goes on both the toolbar and the Monitor, so events reach it
		// whichever window is in use.
		monitor.addRecordListener(recordEventListener);
	} finally {
		IRational_ide ide = rational_ft_impl.getIDEClient();
		if (ide != null) {
			ide.setOperationCompleted();
			ide.setRecordMode();			// back to RECORD mode
		}// if
	} // finally
} /**
 * Start recording on the toolbar.
 *
 * @param script script name to start recording to
 * @param datastore name of datastore project
 * @param newScript true to create a new script, false to extend an existing one
 * @param insertBeforeLine line where the newly recorded actions are inserted
 * @param sharedMapName name of the shared Object Map
 * @param sharedDatapoolName name of the shared datapool
 * @param helperSuperclass name of the helper superclass
 * @param isNotModel true if behavior is not model-based
 * @param datapoolName name of the "default" datapool to use
 * @exception com.bravoria.test.ft.RationalTestException
 * @see IRecord#start
 */
public void start(String script, String datastore, boolean newScript, int insertBeforeLine, String sharedMapName,
		String sharedDatapoolName, String helperSuperclass, boolean isNotModel, String datapoolName) throws RationalTestException {

	// Kept so that stop() can apply the same visibility rule when deciding whether to stop the
	// Monitor.
	this.isNotModel = isNotModel;
	this.datapoolName = datapoolName;
	TestContext.setRecorderRunning(true);
	
	boolean visible = uiPreferences.isVisible();
	// Model-based recording forces the toolbar to be visible, even if the saved preference says
	// otherwise.
	if (!visible) visible = !isNotModel;
	toolbarVisible(visible, uiPreferences.getLocation());
	
	setResizable(false);
		
	// Initialize monitor to display "Recording" message as indication that recording is now starting
	setMonitorState(0);

	try {
		
		toolbar.start(script, datastore, newScript, insertBeforeLine, sharedMapName, sharedDatapoolName, 
					  helperSuperclass, isNotModel, datapoolName);

	}
	catch (Throwable exc)
	{
		// Abort runs before rethrowing, so the recorder-running flag is cleared and the frame
		// disposed. Any other Throwable is rewrapped with only its toString text.
		abort();
		if (exc instanceof RationalTestException)
			throw (RationalTestException)exc;
		else
			throw new RationalTestException(exc.toString());
	}

}
public void abort() throws RationalTestException {
	// The flag is cleared first, and the Monitor is aborted last, and only if it was ever created.
	TestContext.setRecorderRunning(false);
	toolbar.abort();
	setVisible(false);
	dispose();
	OperatingSystem.trimWorkingSetSize();
	if (monitor != null) monitor.abort();
}
/**
 * Have recording stopped on the recorder toolbar.
 *
 * @return true if recording has stopped, false otherwise.
 * @see IRecord#isStopped
 */
public boolean isStopped() {
	return toolbar.isStopped();
}
/**
 * Have we paused the recorder toolbar.
 *
 * @return true if recording has paused, false otherwise.
 * @see IRecord#isPaused
 */
public boolean isPaused() {
	return toolbar.isPaused();
}
/**
 * Add a record listener.
 *
 * @param listener gets notification of recording starting.
 * @see IRecord#addRecordListener
 */
public void addRecordListener(IRecordListener listener) {
	toolbar.addRecordListener(listener);
}
/**
 * Remove a record listener.
 *
 * @param listener no longer get notification of recording starting.
 * @see IRecord#removeRecordListener
 */
public void removeRecordListener(IRecordListener listener) {
	toolbar.removeRecordListener(listener);
}

/**
 * Insert a method specification into the recorded Script.
 * @param methodSpecification the specification of the method.
 */
public void insertAction(MethodSpecification methodSpecification) {
	toolbar.insertAction(methodSpecification);
}

/**
 * Insert an action into the recorded Script.
 * @param methodSpecification the specification of the action.
 * @param testObjectManager the object manager to use when processing
 *        test object parameters.
 */
public void insertAction(	MethodSpecification methodSpecification,
							TestObjectManager testObjectManager) {
	toolbar.insertAction(methodSpecification, testObjectManager);
}

/**
 * Add test objects to the current objectMap.
 * @param mapOfObjects collection of MappedTestObject objects.
 */
public void addObjectsToMap(SpyMap mapOfObjects) {
	toolbar.addObjectsToMap(mapOfObjects);
}

/**
 * Get the script definition object for the current script.
 */
public IScriptDefinition getScriptDefinition() {
	return toolbar.getScriptDefinition();
}

/**
 * Locate a mapped test object by ID.
 * @param mapId the ID assigned to the mapped test object
 * @return the located mapped test object
 */
public IMappedTestObject getMappedTestObject (String mapId) {
	return toolbar.getMappedTestObject(mapId);
}

/**
 * Get the datapool for the currently running script.
 * @param createPrivateIfNecessary If true then create a private datapool for the script 
 *        if one does not already exist.
 * @return the datapool for the currently running script.
 */
public IDatapool getDatapool (boolean createPrivateIfNecessary) {
	return toolbar.getDatapool(createPrivateIfNecessary);
}

/**
 * Get the monitor image for a method specification.
 * @param methodSpecification the specification of the method or action.
 * @return the monitor image.
 */
public String getMonitorImage(MethodSpecification methodSpecification) {
	return toolbar.getMonitorImage(methodSpecification);
}


/**
 * Record starting on the monitor,
 */
public void start(String script, String project) {
	setMonitorState(0);
	setTitle(titleBarTextRecording);
}
/**
 * Record stopping on the monitor.
 */
public void stop() {
	if (FtDebug.DEBUG) debug.verbose("recordToolbar stop - stopped=" + stopped);
	// The status text and the running flag are updated on every call, but the teardown below runs
	// only once. stop() can arrive from windowClosed as well as from the record listener.
	setMonitorState(1);
	TestContext.setRecorderRunning(false);
	
	if (stopped) return;
	stopped = true;

	stopToolbar();
	
	// This is the same rule used in start(), so the Monitor is stopped only when the toolbar was
	// shown in its place.
	boolean visible = uiPreferences.isVisible();
	if (!visible) visible = !isNotModel;
	if (visible) stopMonitor();	
    setVisible(false);
	// The location is saved so the next session opens at the same place.
	uiPreferences.setLocation(getLocation());
	uiPreferences.save();
	OperatingSystem.trimWorkingSetSize();
}
/**
 * Pause the recorder toolbar.
 */
public void pause() {
	// The paused state is mirrored into the Monitor, if there is one, so both windows agree.
	setMonitorState(2);
	if (monitor != null) monitor.setPauseState(true);
	setTitle(titleBarTextPaused);
}
/**
 * Resume the recorder toolbar.
 */
public void resume() {
	setMonitorState(0);
	if (monitor != null) monitor.setPauseState(false);
	setTitle(titleBarTextRecording);
}


public void setVisible (boolean state) {
	// The top-most style is applied by title before showing. If that fails, the window is still
	// shown.
	if (state) {
					// make this the 'top most' window
					try {
						UiUtil.setTopMostStyle(getTitle());
					} catch (RationalTestException re) {
						// ignore
					}
	}
	super.setVisible(state);
}

/**
 * This runs before createMonitor, so monitor is still null when initUI runs here and only this
 * frame is positioned. monitorStatusText must exist before setMonitorState is called.
 */
protected void createFrame(Recorder recorder, String language) {
	setVisible(false);
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	setIconImage(UiUtil.createDialogImage());
	toolbar = new Toolbar(false, true, recorder, language);
	getContentPane().add(toolbar, BorderLayout.CENTER);
	
	monitorStatusText = new JTextField();

	monitorStatusText.setEditable(false);
	setMonitorState(0);


	getContentPane().add(monitorStatusText, BorderLayout.SOUTH);

	initUI();
	
	addWindowListener(this);
	addMouseListener(this);
	// The preferred size is computed before pack so the status line's height is included.
	setPreferredSize();
	pack();
}
protected void initUI() {
	Point pt = uiPreferences.getLocation();
	if (pt != null) {
		setLocation(pt);
		if (monitor != null) {
			monitor.setLocation(pt);
		} // if
	}// if
	if (uiPreferences.isIconified()) {
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_DEICONIFIED));
	}
} /**

 * @param language Language to record in (all lowercase:  "java", "vb", etc.).
 */
protected void createMonitor(boolean displayMonitor, Recorder recorder, String language) {
	// An existing Monitor is reused. The constructor arguments are used only when no Monitor
	// exists yet.
	monitor = (Monitor) Monitor.getMonitor();
	if (monitor == null) {	// if not created then create new
		monitor = new Monitor(displayMonitor, recorder, language);
	} // if
	// Whichever window is displayed gives its location to the other one.
	if (displayMonitor) {
		setLocation(monitor.getLocation());
	} else {
		monitor.setLocation(getLocation());
	}
	monitor.addMonitorListener(this);
	monitor.setVisible(displayMonitor);
}
public static void main(String[] args) {
	try {
		String script = null;
		String project = null;
		boolean newScript = true;
		int insertBefore = 0;
		boolean isCmdLineError = false;
	
		// Options are matched case-insensitively. An option given last with no value throws, and
		// the catch below turns that into exit code 1.
		for (int i=0; i<args.length; i++) {
			String lc = args[i].toLowerCase();
				
		
			if (lc.equals("-script") || lc.equals("-name")) {
				script = args[++i];
			}

			else
			if (lc.equals("-project") || lc.equals("-dir")) {
				project = args[++i];
			}

		}

		
		// A missing project or script prints a message and falls back to a default.
		if (project != null)
			project = project.trim();
		else
		{
			System.err.println("*** Must specify a project directory!!!");
			project = "C:\\RFT\\workspace\\Project1";
		}

		if (script != null)
			script = script.trim();
		else
		{
			System.err.println("*** Must specify a script name!!!");
			script = "script123";
		}

		if (isCmdLineError)
		{
			return;
		}

		// open new project
		TestContextClient.create(project);
		UsersPreferences.load();

		UiUtil.setDefaultLookAndFeel();

		RecordToolbar rt = new RecordToolbar("java");
		rt.addWindowListener(new MainWindow());
		rt.start(script, project, newScript, insertBefore, null, null, null, true, null);
	}
	catch (Throwable t) {
		System.err.println(t);
		t.printStackTrace();
		System.exit(1);
	}
}

/**
 * Used only by main: closing the standalone toolbar saves the preferences and ends the process.
 */
public static class MainWindow extends WindowAdapter {
	public void windowClosing(WindowEvent e) {
		uiPreferences.save();
		System.exit(0);
	}
}/**
 * Stop the toolbar.
 */
protected void stopToolbar() {
	// Guarded so that Toolbar.stop is not repeated after the toolbar has already stopped.
	if (!toolbar.isStopped()) toolbar.stop();
}

/**
 * Stop the monitor.
 */
protected void stopMonitor() {
	monitor.stop();
}

protected void setPreferredSize() {
	toolbar.setPreferredSize();
	Dimension dim = getPreferredSize();
	// The status line height is added to the toolbar's preferred height.
	dim.height += monitorStatusText.getPreferredSize().height;
	setPreferredSize(dim);
} /**
 * Window activated event.
 * @param e window event args.
 */
public void windowActivated(WindowEvent e) {
}
/**
 * Window closed event.
 */
public void windowClosed(WindowEvent e) {
	// Disposing the frame ends recording through stop(), which guards against running twice.
	stop();
}

/**
 * Window closing event (saves the UI preferences).
 * @param e window event args.
 */
public void windowClosing(WindowEvent e) {
	uiPreferences.save();
}
/**
 * Window deactivated event.
 * @param e window event args.
 */
public void windowDeactivated(WindowEvent e) {
}
/**
 * Window iconified event.
 * @param e window event args.
 */
public void windowIconified(WindowEvent e) {
}

/**
 * Window de-iconified event.
 * @param e window event args.
 */
public void windowDeiconified(WindowEvent e) {
}
	

/**
 * Window opened event.
 * @param e window event args.
 */
public void windowOpened(WindowEvent e) {
}

/**
 * Component resize/move event listener.
 */
public class MainWindowComponentListener extends ComponentAdapter {
	/**
	 * Mark main window as moved.
	 * @param e view object args.
	 */
	public void componentMoved(ComponentEvent e) {
		uiPreferences.setRectangle(frame.getBounds());
	}
	/**
	 * Mark main window as resized.
	 * @param e view object args.
	 */
	public void componentResized(ComponentEvent e) {
		uiPreferences.setRectangle(frame.getBounds());
	}
}
/**
 * Toggle between the Monitor and RecordToolbar window.  Both
 * IRecord interfaces are called when recording is started;  only one
 * is visible.
 * <P>
 * Note:  whenever visible changes, even if because of a location
 * change, recursion could occur.<br>This routine uses the
 * inToolbarVisible flag to prevent that.
 * @param state false if the Monitor window should be visible
 * 		instead of the RecordToolbar.
 * @param location non-null if new location
 */
public void toolbarVisible(boolean state, Point location) {
	// Showing or moving a window can re-enter this method, and the flag stops the recursion.
	if (inToolbarVisible) return;
	inToolbarVisible = true;
	uiPreferences.setVisible(state);
	if (monitor != null) monitor.setMonitorVisible(!state);
	if (state) {
		if (location != null) setLocation(location);
		setTitle(isPaused() ? titleBarTextPaused : titleBarTextRecording);
		// This frame is a record listener only while the toolbar is the shown window. Its start,
		// stop and pause callbacks are therefore ignored while the Monitor is shown.
		toolbar.addRecordListener(this);
	} else { // monitor visible
		Point loc = getLocation();
		if (monitor != null) monitor.setLocation(loc);
		uiPreferences.setLocation(loc);
		toolbar.removeRecordListener(this);
	} // monitor visible
	setVisible(state);
	inToolbarVisible = false;
} /**
  * Set monitor visibility.
  *
  * @param visible the monitor visible state
  */
public void setRecordMonitorVisible(boolean visible) {
	setVisible(visible);
} /**
 * Set the Monitor display state;  i.e. recording,
 * paused.
 * @param currentState current monitor state
 */
public void setMonitorState(int currentState) {
	// The state codes are 0 recording, 1 stopped, 2 paused and 3 please wait. Any other value is
	// stored but leaves the text unchanged.
	currentMonitorState = currentState; // Store current state
	if (currentMonitorState == 0) {
		monitorStatusText.setText(Message.fmt("monitor.titlebar_text.recording"));
	}
	else if (currentMonitorState == 2) {
		monitorStatusText.setText(Message.fmt("monitor.titlebar_text.paused"));
	}
	else if (currentMonitorState == 1) {
		// The stopped message is formatted with an empty argument.
		monitorStatusText.setText(Message.fmt("record.monitor.stopped", ""));
	}
	else if (currentMonitorState == 3) {
		monitorStatusText.setText(Message.fmt("wsw.please_wait"));
	}

} /*
 * MouseListener methods.
 */
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
/**
 * Mouse pressed event.
 */
	public void mousePressed(MouseEvent e) {
	}
/**
 * Mouse released event.
 */
	public void mouseReleased(MouseEvent e) {
	}
/**
 * Mouse clicked event (check if the Minimize icon was clicked).
 */
	public void mouseClicked(MouseEvent e) {
		if (isPointInMinimizeIcon(e.getPoint()))  e.consume();
	}
/**
 * Is the sent point within the Minimize icon ?
 *
 * @param pt Point of the mouse click
 * @return true if a system/action item was selected;  else false
 */
protected boolean isPointInMinimizeIcon(Point pt) {
	return false;
} // isPointInMinimizeIcon
	
/**
 * Set the pause/unpause state, as indicated.
 * @param displayPaused if true then display the "Paused"
 * 		indicator;  else the "Recording" indicator
 */
public void setPauseState(boolean displayPaused) {
	if (toolbar != null) toolbar.setPauseState(displayPaused);
}

/**
 * End of recording
 * 
 */
public void recordEnd() {
	if (FtDebug.DEBUG) debug.verbose("recordEnd - stopped=" + stopped);
	TestContext.setRecorderRunning(false);
	
	// Unlike stop(), this neither sets stopped nor hides the window. It only stops the toolbar if
	// stop() has not already run.
	if (stopped) return;

	stopToolbar();
	OperatingSystem.trimWorkingSetSize();
}

}
