package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.services.IMonitorListener;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.ui.jfc.ToolbarButton;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.eclipse.hyades.edit.datapool.IDatapool;

/**
 * The recorder controller behind the record toolbar and the recording monitor: its buttons drive
 * the Recorder (start application, stop, pause/resume, insert verification point or action,
 * datapool driver, display monitor) and it tells its record listeners of start, stop, pause and
 * resume. Both windows build one on the same Recorder.
 */
public class Toolbar extends JPanel implements IRecordToolbar {
	/** Icon names, also the buttons' action commands. */
	public static String START_APP = "start_app";
	public static String STOP = "stop_record";
	public static String PAUSE = "pause_record";
	public static String ADD_VP_OR_ACTION = "insert_vp_or_action";
	public static String DATAPOOL_DRIVER = "datapool_driver";
	public static String DISPLAY_MONITOR = "display_monitor";

	/** The script call recorded by Start Application. */
	public static final String START_APP_METHOD = "startApp";

	protected static FtDebug debug = new FtDebug("toolbar");

	private static Dimension buttonSize = new Dimension(24, 24);

	protected Recorder recorder = null;
	protected String language = null;
	protected boolean displayTooltips = false;
	protected boolean canDisplayMonitor = false;

	protected boolean stopped = false;
	protected boolean paused = false;
	/** True until the first datapool driver use of this recording. */
	protected boolean firstTimeDataDriving = true;
	/**
	 * True when the recording started last writes a text script, false for a visual script model.
	 * Static: the toolbars of both windows drive the one recording of this JVM, and only one is started.
	 */
	protected static boolean isNotModel = true;

	protected AbstractButton startAppButton = null;
	protected AbstractButton stopButton = null;
	protected AbstractButton pauseButton = null;
	protected AbstractButton addVpOrActionButton = null;
	protected AbstractButton datapoolDriverButton = null;
	/** Null when this toolbar cannot display the monitor. */
	protected AbstractButton displayMonitorButton = null;

	/** Starts the datapool driver when the mouse is dragged off its button. */
	protected DragStartListener dpMouseListener = null;
	/** Starts Insert Verification Point or Action when the mouse is dragged off its button. */
	protected DragStartListener vpMouseListener = null;

	private Vector listeners = new Vector(3);

	/**
	 * @param displayTooltips true to give the buttons tooltips
	 * @param canDisplayMonitor true to offer the Display Monitor button
	 * @param recorder the recorder the buttons drive
	 * @param language script language ("java", "vb", "cs")
	 */
	public Toolbar(boolean displayTooltips, boolean canDisplayMonitor, Recorder recorder, String language) {
		super(new FlowLayout(FlowLayout.LEFT, 1, 1));
		this.displayTooltips = displayTooltips;
		this.canDisplayMonitor = canDisplayMonitor;
		this.recorder = recorder;
		this.language = language;

		startAppButton = createButton(START_APP, "toolbar.start_app.tooltip", false);
		stopButton = createButton(STOP, "toolbar.stop.tooltip", false);
		pauseButton = createButton(PAUSE, "toolbar.pause.tooltip", true);
		addVpOrActionButton = createButton(ADD_VP_OR_ACTION, "toolbar.insert_vp_or_action.tooltip", false);
		datapoolDriverButton = createButton(DATAPOOL_DRIVER, "toolbar.datapool_driver.tooltip", false);
		if (canDisplayMonitor)
			displayMonitorButton = createButton(DISPLAY_MONITOR, "toolbar.display_monitor.tooltip", false);

		dpMouseListener = new DragStartListener(DATAPOOL_DRIVER);
		datapoolDriverButton.addMouseListener(dpMouseListener);
		datapoolDriverButton.addMouseMotionListener(dpMouseListener);
		vpMouseListener = new DragStartListener(ADD_VP_OR_ACTION);
		addVpOrActionButton.addMouseListener(vpMouseListener);
		addVpOrActionButton.addMouseMotionListener(vpMouseListener);

		initToolbar();
	}

	/**
	 * Adds the buttons to the toolbar (subclasses may add others).
	 */
	protected void initToolbar() {
		addButtons();
		if (displayMonitorButton != null)
			addButton(displayMonitorButton);
	}

	/**
	 * Adds the standard buttons: Start Application, Stop, Pause/Resume, Insert Verification Point or
	 * Action, Datapool Driver.
	 */
	protected void addButtons() {
		addButton(startAppButton);
		addButton(stopButton);
		addButton(pauseButton);
		addButton(addVpOrActionButton);
		addButton(datapoolDriverButton);
	}

	protected void addButton(AbstractButton button) {
		add(button);
	}

	/**
	 * A button showing the named icon, whose action command is the name.
	 * @param toggle true for a button that stays down while selected (Pause/Resume)
	 */
	protected AbstractButton createButton(String name, String tooltipKey, boolean toggle) {
		AbstractButton button;
		if (toggle) {
			button = new JToggleButton(UiUtil.createImageIcon(name));
			button.setFocusPainted(false);
			button.setMargin(new Insets(1, 1, 1, 1));
		} else
			button = new ToolbarButton(UiUtil.createImageIcon(name));
		button.setName(name);
		button.setActionCommand(name);
		button.setPreferredSize(buttonSize);
		button.setMinimumSize(buttonSize);
		button.setMaximumSize(buttonSize);
		if (displayTooltips)
			button.setToolTipText(Message.fmt(tooltipKey));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonClicked(e.getActionCommand(), false);
			}
		});
		return button;
	}

	/**
	 * Runs a button's action; a failure is shown in a message dialog.
	 */
	protected void buttonClicked(String actionCommand, boolean startFromDrag) {
		try {
			performAction(actionCommand, startFromDrag);
		} catch (Throwable t) {
			debug.stackTrace("Toolbar action failure: " + actionCommand, t, FtDebug.ERROR);
			String msg = t.getMessage();
			if (msg == null)
				msg = t.toString();
			MessageDialog.show(getParentFrame(), new Object[] { msg }, Message.fmt("toolbar.error_title"), MessageDialog.ERROR, 1, null);
		}
	}

	/**
	 * Perform a button's action.
	 * @param actionCommand the button's name (one of the icon name constants)
	 * @param startFromDrag true when the mouse was dragged off the button
	 */
	protected void performAction(String actionCommand, boolean startFromDrag) {
		if (FtDebug.DEBUG)
			debug.debug("Perform Action: " + actionCommand);
		if (actionCommand.equals(START_APP))
			startApp_clicked();
		else if (actionCommand.equals(STOP))
			stop();
		else if (actionCommand.equals(PAUSE)) {
			if (paused)
				resume();
			else
				pause();
		} else if (actionCommand.equals(ADD_VP_OR_ACTION))
			addVpOrAction_clicked(startFromDrag);
		else if (actionCommand.equals(DATAPOOL_DRIVER))
			datapoolDriverButton_clicked(startFromDrag);
		else if (actionCommand.equals(DISPLAY_MONITOR))
			displayMonitor_clicked();
	}

	/**
	 * Start Application: asks for a Java main class on the class path and starts it.
	 */
	protected void startApp_clicked() {
		String className = JOptionPane.showInputDialog(getParentFrame(), Message.fmt("toolbar.start_app.prompt"),
				Message.fmt("toolbar.start_app.title"), JOptionPane.QUESTION_MESSAGE);
		if (className != null && className.trim().length() > 0)
			startApplication(className.trim());
	}

	/**
	 * Records startApp("className") and runs the class's main(String[]) in this JVM on a thread of
	 * its own.
	 * @throws RationalTestException when the class or its main method is not found
	 */
	public void startApplication(final String className) {
		final Method main;
		try {
			Class cls = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
			main = cls.getMethod("main", new Class[] { String[].class });
		} catch (Throwable t) {
			throw new RationalTestException(Message.fmt("toolbar.start_app.not_found", className));
		}
		insertAction(MethodSpecification.scriptMethod(START_APP_METHOD, new Object[] { className }));
		Thread t = new Thread("startApp " + className) {
			public void run() {
				try {
					main.invoke(null, new Object[] { new String[0] });
				} catch (Throwable t) {
					debug.stackTrace("Application failure: " + className, t, FtDebug.ERROR);
				}
			}
		};
		t.start();
	}

	/**
	 * Insert Verification Point or Action: opens the verification point wizard.
	 * @param startFromDrag true when the mouse was dragged off the button
	 */
	protected void addVpOrAction_clicked(boolean startFromDrag) {
		vpMouseListener.clearState();
		VerificationPointWizard.open(this, false, startFromDrag ? addVpOrActionButton : null, false, isNotModel);
	}

	/**
	 * Datapool Driver: opens the wizard that data-drives an object.
	 * @param startFromDrag true when the mouse was dragged off the button
	 */
	protected void datapoolDriverButton_clicked(boolean startFromDrag) {
		dpMouseListener.clearState();
		VerificationPointWizard.open(this, true, startFromDrag ? datapoolDriverButton : null, firstTimeDataDriving, isNotModel);
		firstTimeDataDriving = false;
	}

	/**
	 * Display Monitor: the window hosting this toolbar shows the monitor in its place.
	 */
	protected void displayMonitor_clicked() {
		Frame frame = getParentFrame();
		if (frame instanceof IMonitorListener)
			((IMonitorListener) frame).toolbarVisible(false, null);
	}

	/**
	 * @return the window hosting this toolbar (the owner of its dialogs), or null
	 */
	public Frame getParentFrame() {
		Window w = SwingUtilities.getWindowAncestor(this);
		return (w instanceof Frame) ? (Frame) w : null;
	}

	/**
	 * Fix the preferred size to the one the buttons need.
	 */
	public void setPreferredSize() {
		setPreferredSize(null);
		setPreferredSize(getPreferredSize());
	}

	/*************************************************************************************************
	 * Recording control.
	 ************************************************************************************************/

	public void start(String script, String datastore, boolean newScript, int insertBeforeLine, String sharedMapName,
			String sharedDatapoolName, String helperSuperclass, boolean isNotModel, String datapoolName) {
		try {
			recorder.start(script, datastore, newScript, insertBeforeLine, sharedMapName, sharedDatapoolName,
					helperSuperclass, isNotModel, datapoolName);
		} catch (RationalTestException e) {
			throw e;
		} catch (Exception e) {
			throw new RationalTestException(e.toString(), RationalTestException.stackTraceString(e));
		}
		stopped = false;
		setPauseState(false);
		firstTimeDataDriving = true;
		Toolbar.isNotModel = isNotModel;
		setButtonsEnabled(true);
		IRecordListener[] l = getListeners();
		for (int i = 0; i < l.length; i++)
			l[i].start(script, datastore);
	}

	/**
	 * Stop recording: the recorder writes the script, then the listeners are told.
	 */
	public void stop() {
		if (stopped)
			return;
		stopped = true;
		setButtonsEnabled(false);
		try {
			recorder.stop();
		} catch (RationalTestException e) {
			throw e;
		} catch (Exception e) {
			throw new RationalTestException(e.toString(), RationalTestException.stackTraceString(e));
		} finally {
			IRecordListener[] l = getListeners();
			for (int i = 0; i < l.length; i++)
				l[i].stop();
		}
	}

	/**
	 * Stop recording without writing the script.
	 */
	public void abort() {
		stopped = true;
		setButtonsEnabled(false);
		recorder.abort();
	}

	public void pause() {
		if (paused || stopped)
			return;
		try {
			recorder.pause();
		} catch (RationalTestException e) {
			throw e;
		} catch (Exception e) {
			throw new RationalTestException(e.toString(), RationalTestException.stackTraceString(e));
		}
		setPauseState(true);
		IRecordListener[] l = getListeners();
		for (int i = 0; i < l.length; i++)
			l[i].pause();
	}

	public void resume() {
		if (!paused || stopped)
			return;
		try {
			recorder.resume();
		} catch (RationalTestException e) {
			throw e;
		} catch (Exception e) {
			throw new RationalTestException(e.toString(), RationalTestException.stackTraceString(e));
		}
		setPauseState(false);
		IRecordListener[] l = getListeners();
		for (int i = 0; i < l.length; i++)
			l[i].resume();
	}

	public boolean isStopped() {
		return stopped;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Show the paused (or recording) state on the Pause/Resume button, without driving the recorder:
	 * the other window's toolbar paused or resumed it.
	 */
	public void setPauseState(boolean displayPaused) {
		paused = displayPaused;
		pauseButton.setSelected(displayPaused);
		if (displayTooltips)
			pauseButton.setToolTipText(Message.fmt(displayPaused ? "toolbar.resume.tooltip" : "toolbar.pause.tooltip"));
	}

	private void setButtonsEnabled(boolean enabled) {
		startAppButton.setEnabled(enabled);
		stopButton.setEnabled(enabled);
		pauseButton.setEnabled(enabled);
		addVpOrActionButton.setEnabled(enabled);
		datapoolDriverButton.setEnabled(enabled);
	}

	public void addRecordListener(IRecordListener listener) {
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public void removeRecordListener(IRecordListener listener) {
		listeners.removeElement(listener);
	}

	private IRecordListener[] getListeners() {
		IRecordListener[] l = new IRecordListener[listeners.size()];
		listeners.copyInto(l);
		return l;
	}

	/*************************************************************************************************
	 * Recording services (forwarded to the recorder).
	 ************************************************************************************************/

	public void insertAction(MethodSpecification methodSpecification) {
		recorder.insertAction(methodSpecification);
	}

	/**
	 * Insert an action whose test objects come from the given object manager: its objects go into
	 * the map first, so the action can name them.
	 */
	public void insertAction(MethodSpecification methodSpecification, TestObjectManager testObjectManager) {
		recorder.addObjectsToMap(testObjectManager.getSpyMap());
		recorder.insertAction(methodSpecification);
	}

	public void addObjectsToMap(SpyMap mapOfObjects) {
		recorder.addObjectsToMap(mapOfObjects);
	}

	public IScriptDefinition getScriptDefinition() {
		return recorder.getScriptDefinition();
	}

	public IMappedTestObject getMappedTestObject(String mapId) {
		return recorder.getMappedTestObject(mapId);
	}

	public IDatapool getDatapool(boolean createPrivateIfNecessary) {
		return recorder.getDatapool(createPrivateIfNecessary);
	}

	public String getMonitorImage(MethodSpecification methodSpecification) {
		return recorder.getMonitorImage(methodSpecification);
	}

	/**
	 * Starts a button's action when the mouse, pressed on the button, is dragged off it (the
	 * object is then picked where the mouse is released).
	 */
	public class DragStartListener extends MouseAdapter {
		private String actionCommand;
		private boolean pressed = false;
		private boolean dragStarted = false;

		public DragStartListener(String actionCommand) {
			this.actionCommand = actionCommand;
		}

		public void mousePressed(MouseEvent e) {
			clearState();
			pressed = ((AbstractButton) e.getSource()).isEnabled();
		}

		public void mouseDragged(MouseEvent e) {
			if (pressed && !dragStarted && !((AbstractButton) e.getSource()).contains(e.getPoint())) {
				dragStarted = true;
				buttonClicked(actionCommand, true);
			}
		}

		/**
		 * @param e the release event, or null when the flow ends the drag itself
		 */
		public void mouseReleased(MouseEvent e) {
			clearState();
		}

		public void clearState() {
			pressed = false;
			dragStarted = false;
		}
	}
}
