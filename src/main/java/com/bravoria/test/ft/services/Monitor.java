/*
 * A Swing frame that shows messages while a script is recorded, holds the recording toolbar and
 * relays recording state to registered monitor listeners. One instance is kept in a static field:
 * the three-argument constructor fills it, and stop or closing the window clears it. Messages go
 * through println, which checks the kind and the level filter, adds an optional timestamp and
 * appends coloured text to the styled document, while a scroll listener keeps the view at the
 * bottom. Bounds, colours and filters come from shared UI preferences, and the forcedResize flag
 * stops programmatic moves from being written back. Pause, resume, stop and state changes reach
 * listeners through sendEvent, and while the frame is hidden, state requests go to listeners
 * instead of this window.
 */
package com.bravoria.test.ft.services;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.recorder.IRecord;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.recorder.jfc.Toolbar;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.ui.jfc.ToolbarButton;
import com.bravoria.test.ft.util.FontPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.border.LineBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/*
* <b>Description: </b>
* This class is responsible for implementing the 
*	Recording Monitor</b>.<p>
*/


public class Monitor extends JFrame implements IMonitor, IRecord, IRecordListener {

	/**
	 * Singleton slot read by getMonitor; set by the first three-argument constructor and reset to
	 * null by stop and monitor_windowClosing, so getMonitor returns null after either.
	 */
	protected static Monitor instance = null;
	
	/**
	 * Each name serves two purposes: it is the icon resource passed to UiUtil.createImageIcon, and
	 * it is the component name that getButton and addTooltip match case-insensitively.
	 */
	public static String DOCK_TOOLBAR = "dock_toolbar";
	public static String COPY = "copy_16";
	public static String SAVEAS = "save_16";
	public static String CLEAR = "clear";
	public static String MESSAGE_OPTIONS = "message_options";

	/**
	 * Text-area states for setTextAreaState; any value other than EMPTY enables the Clear and Save
	 * As buttons.
	 */
	private static int EMPTY    = 0;
	private static int HAS_TEXT = 1;

	/**
	 * Codes dispatched by sendEvent.
	 */
	private static final int STOP_EVENT    = 0;
	/**
	 * These codes are only meaningful inside sendEvent's switch; a code with no case there reaches
	 * no listener.
	 */
	private static final int PAUSE_EVENT   = 1;
	private static final int RESUME_EVENT  = 2;
	private static final int DISPLAY_TOOLBAR_EVENT  = 3;
	private static final int HIDE_RECORD_MONITOR = 4;
	private static final int SHOW_RECORD_MONITOR = 5;
	private static final int SET_MONITOR_STATE  = 6;
	
	/**
	 * Static and shared by all instances, the nested MainWindow included; loaded in the
	 * constructor before anything that reads colours, bounds or filters.
	 */
	protected static MonitorUIPreferences uiPreferences = null;

	protected static FtDebug debug = new FtDebug("monitor");
	/**
	 * Whether the full monitor, rather than the toolbar alone, is the active view; set by
	 * setMonitorVisible and checked when the window closes.
	 */
	protected boolean monitorVisible = true;
	protected Toolbar recordToolbar = null;
	/**
	 * True only while the constructor runs, so that the early setVisible(false) does not read
	 * bounds into uiPreferences before the preferences are loaded.
	 */
	protected boolean inConstructor;
	protected boolean forcedResize; //true if we are forcing the resize programatically

	/**
	 * Used as preferred, minimum and maximum size, so every monitor button stays 24 by 24 pixels
	 * in the toolbar's box layout.
	 */
	private Dimension buttonSize = new Dimension(24, 24);

	protected MonitorStyledDocument monitorStyledDocument = null;
	/**
	 * Three attribute sets indexed by message kind: 0 error, 1 warning, 2 info; rebuilt by
	 * initTextColors after the options dialog.
	 */
	protected SimpleAttributeSet[] textAttrs = null;
	/**
	 * Created on the first addMonitorListener; while null, sendEvent does nothing.
	 */
	private Vector listeners = null;
	private LocalFocusListener focusListener = new LocalFocusListener();

    /**
     * Last state applied while the frame was visible; 3 blocks stop, pause and resume through
     * isProcessing.
     */
    private int currentMonitorState;

	protected JPanel toolbarPanel = new JPanel();
	protected JToolBar monitorToolbar = new JToolBar();
	protected JScrollPane textPane = new JScrollPane();
	protected JTextPane monitorText = new JTextPane();
	protected JTextField monitorStatusText = new JTextField();

	/**
	 * Makes addNotify add the insets to the frame size only once, even if the peer is created
	 * again.
	 */
	boolean frameSizeAdjusted = false;

	/**
	 * Get the singleton instance of the monitor.	 
	 * @return the singleton instance of the monitor.
	 */
	public static IMonitor getMonitor() {
		// Returns null before the constructor runs and after the monitor has been stopped or
		// closed.
		return instance;
	}

	protected void addStylesToDocument(StyledDocument doc) {

		// The font family is set on the shared default style; "regular" and every style built on
		// it resolve the family through that parent.
		Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);

		FontPreferences font = FontPreferences.getFontPreferences();
		String name = font.getName();
		int size = font.getSize();

		Style regular = doc.addStyle("regular", def);
		StyleConstants.setFontFamily(def, name);

		Style s = doc.addStyle("italic", regular);
		StyleConstants.setItalic(s, true);

		s = doc.addStyle("bold", regular);
		StyleConstants.setBold(s, true);

		// "small" takes the preference size and "large"/"largebold" add one point; with a size of
		// 11, those styles are 11 and 12.
		s = doc.addStyle("small", regular);
		StyleConstants.setFontSize(s, size);

		s = doc.addStyle("large", regular);
		StyleConstants.setFontSize(s, size + 1);

		s = doc.addStyle("largebold", regular);
		StyleConstants.setFontSize(s, size + 1);
		StyleConstants.setBold(s, true);

		s = doc.addStyle("starticon", regular);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
		// An icon style gets its image only if the icon loads; otherwise it is a centred style
		// with no icon.
		ImageIcon startAppIcon = UiUtil.createImageIcon(Toolbar.START_APP);
		if (startAppIcon != null) {
			StyleConstants.setIcon(s, startAppIcon);
		}

		s = doc.addStyle("stopicon", regular);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
		ImageIcon stopIcon = UiUtil.createImageIcon(Toolbar.STOP);
		if (stopIcon != null) {
			StyleConstants.setIcon(s, stopIcon);
		}

		s = doc.addStyle("pauseicon", regular);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
		ImageIcon pauseIcon = UiUtil.createImageIcon(Toolbar.PAUSE);
		if (pauseIcon != null) {
			StyleConstants.setIcon(s, pauseIcon);
		}

		s = doc.addStyle("preficon", regular);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
		ImageIcon prefIcon = UiUtil.createImageIcon(MESSAGE_OPTIONS);
		if (prefIcon != null) {
			StyleConstants.setIcon(s, prefIcon);
		}

		s = doc.addStyle("dpicon", regular);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
		ImageIcon dpIcon = UiUtil.createImageIcon(Toolbar.DATAPOOL_DRIVER);
		if (dpIcon != null) {
			StyleConstants.setIcon(s, dpIcon);
		}

		s = doc.addStyle("vpicon", regular);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
		ImageIcon vpIcon = UiUtil.createImageIcon(Toolbar.ADD_VP_OR_ACTION);
		if (vpIcon != null) {
			StyleConstants.setIcon(s, vpIcon);
		}

	}

	/**
	 * Appends the getting-started help text, pairing element i of the text array with the style
	 * named by element i of the style array.
	 */
	public void addShowHelpOnStartupText() {
		String[] initString = null;
		String[] initStyle = null;
		try {
			MonitorGettingStartedText mgs = new MonitorGettingStartedText();
			mgs.parse();
			initString = mgs.getText();
			initStyle = mgs.getStyle();
			debug.verbose("get strings");
			debug.verbose(new Integer(initString.length).toString());
			debug.verbose(new Integer(initStyle.length).toString());
		}
		catch (Exception e) {
			String s;
			s = e.toString();
			debug.verbose("exception reading files");
			debug.verbose(s);

		}
		if (initString == null || initStyle == null) {
			debug.warning("Recorder getting started text is null?");
		}
		else {
			// Styles are registered only when text is available, and before insertion, because
			// insertString looks each style up by name.
			addStylesToDocument(monitorStyledDocument);
			debug.verbose("add styles");

			int i = 0;
			try {
				for (i = 0; i < initString.length; i++) {
					debug.verbose("add styles");
					// Each piece is inserted at the current end of the document, so the pieces
					// appear in array order.
					monitorStyledDocument.insertString(monitorStyledDocument.getLength(), initString[i], monitorStyledDocument.getStyle(initStyle[i]));
				}
			}
			catch (BadLocationException e) {
				System.err.println("Couldn't insert initial text into text pane.");
			}
		}
	}

	/**
	 * Default constructor.
	 */
	public Monitor() {
	}

	/**
	 * Builds the frame only once; a second call returns at once and leaves the first instance in
	 * the static field.
	 */
	public Monitor(boolean monitorVisible, Recorder recorder, String language) {
		super();

		if (instance != null)
			return;
		instance = this;
		instance.currentMonitorState = 0;
		inConstructor = true;
		// Kept true for the whole build so the bounds applied by initFromPreferences and
		// setMonitorVisible are not echoed back into the preferences by the move and resize
		// handlers.
		forcedResize = true;

		recordToolbar = new Toolbar(true, false, recorder, language);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(0, 0));
		setSize(420, 380);
		setVisible(false);
		setTitle(Message.fmt("monitor.titlebar_text.recording"));

		getContentPane().add("North", toolbarPanel);
		monitorToolbar.setFloatable(false);
		toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.X_AXIS));
		toolbarPanel.add(recordToolbar);
		toolbarPanel.add(monitorToolbar);
		toolbarPanel.add(Box.createGlue());

		textPane.setAutoscrolls(true);
		textPane.setOpaque(true);
		getContentPane().add("Center", textPane);
		
		
		monitorText.setEditable(false);
		monitorStatusText.setEditable(false);
		getContentPane().add(monitorStatusText, "South");
		// The frame is not yet visible and no listeners exist, so this sends no event and
		// currentMonitorState keeps the 0 set above.
		setMonitorState(0);
		FontPreferences font = FontPreferences.getTextFontPreferences();
		monitorText.setFont(new Font(font.getName(), font.getStyle(), font.getSize()));
		monitorStatusText.setFont(new Font(font.getName(), font.getStyle(), font.getSize()));
		textPane.getViewport().add(monitorText);
		// Auto-scroll is driven by the scroll bar's model: each time its maximum grows,
		// LocalChangeListener moves the view to the bottom.
		textPane.getVerticalScrollBar().getModel().addChangeListener(new LocalChangeListener());
		
		// Must come before initTextColors, initFromPreferences and setMonitorVisible, which all
		// read these preferences.
		uiPreferences = MonitorUIPreferences.getUIPreferences();

		setIconImage(UiUtil.createDialogImage());
		addMonitorButtons(monitorToolbar);

		
		// The document is attached before the help text is added and before any println, both of
		// which write into it.
		monitorStyledDocument = new MonitorStyledDocument();
		monitorText.setDocument(monitorStyledDocument);

		textAttrs = initTextColors();

		// Keeps the Copy button enabled only while some text is selected.
		monitorText.addCaretListener(new CaretListener() { public void caretUpdate(CaretEvent e) { setCopyButtonState(e); }});

		initFromPreferences();
		if (uiPreferences.isShowHelpOnStartup()) {
			addShowHelpOnStartupText();
		}
		// Shows or hides the frame and attaches or detaches this monitor as a record listener on
		// the toolbar.
		setMonitorVisible(monitorVisible);

		// Register for Monitor events
		SymWindow aSymWindow = new SymWindow();
		addWindowListener(aSymWindow);
		SymComponent aSymComponent = new SymComponent();
		addComponentListener(aSymComponent);
		// Used by MainWindowComponentListener, which reads and clamps the bounds through this
		// reference.
		frame = this;
		addComponentListener(new MainWindowComponentListener());
		inConstructor = false;
		forcedResize = false;

	}

	/**
	 * Showing applies the saved bounds under forcedResize and raises the window to top-most by its
	 * title; hiding stores the current bounds, except during construction.
	 */
	public void setVisible(boolean state) {

		if (state) {
			forcedResize = true;
			setBounds(uiPreferences.getRectangle());
			forcedResize = false;
			try {
				UiUtil.setTopMostStyle(getTitle());
			}
			catch (RationalTestException e) {
			}
		}
		else if (!inConstructor) {
			uiPreferences.setRectangle(getBounds());

		}
		super.setVisible(state);

	}

	/**
	 * Passing true shows this frame; passing false leaves it as is and has listeners receive
	 * setRecordMonitorVisible(true).
	 */
	public void showRecordMonitor(boolean showMonitor) {
		if (showMonitor) {
			setVisible(true);
		} else {
			sendEvent(SHOW_RECORD_MONITOR);
		}
	}

	/**
	 * Returns true when this frame was visible and has been hidden; otherwise listeners receive
	 * setRecordMonitorVisible(false) and the result is false.
	 */
	public boolean hideRecordMonitor() {
		if (isVisible()) {
			setVisible(false);
			return true;
		} else {
			sendEvent(HIDE_RECORD_MONITOR);
			return false;
		}
	}

	/**
	 * The size is read before the peer exists, then grown by the insets, so the client area keeps
	 * the size set earlier. Example: 420 by 380 with insets of 4, 4, 30 and 4 becomes 428 by 414.
	 */
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension size = getSize();

		super.addNotify();

		if (frameSizeAdjusted)
			return;
		frameSizeAdjusted = true;

		// Adjust size of frame according to the insets
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
	}

	/**
	 * Wide enough for the toolbar panel and tall enough for it plus a 20-pixel text line. Example:
	 * a 300 by 26 toolbar with insets of 30 top and 4 elsewhere gives 308 by 80.
	 */
	public Dimension getMinimumSize() {
		Dimension toolbarSize = toolbarPanel.getPreferredSize();
		int fontHeight = 20;
		Insets insets = getInsets();
		return new Dimension(toolbarSize.width + insets.left + insets.right, toolbarSize.height + fontHeight + insets.top + insets.bottom);
	}

	/**
	 * Hiding detaches this monitor from the toolbar's record events and asks listeners to show
	 * their toolbar at this frame's location.
	 */
	public void setMonitorVisible(boolean state) {
		monitorVisible = state;
		setVisible(state);
		if (state) {
			recordToolbar.addRecordListener(this);
		}
		else {
			recordToolbar.removeRecordListener(this);
			sendEvent(DISPLAY_TOOLBAR_EVENT);
		}
	}

	/**
	 * Adds five buttons in a fixed order; their names must match the constants, since enabling and
	 * disabling later finds them by name.
	 */
	protected void addMonitorButtons(JToolBar toolbar) {
		ToolbarButton button;

		button = createButton(DOCK_TOOLBAR);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setMonitorVisible(false);
			}
		});

		button.addFocusListener(focusListener);
		toolbar.add(button);

		button = createButton(COPY);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doCopy();
			}
		});
		button.addFocusListener(focusListener);
		toolbar.add(button);

		button = createButton(CLEAR);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doClear();
			}
		});
		button.addFocusListener(focusListener);
		toolbar.add(button);

		button = createButton(SAVEAS);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doSaveAs();
			}
		});
		button.addFocusListener(focusListener);
		toolbar.add(button);

		button = createButton(MESSAGE_OPTIONS);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doOptions();
			}
		});
		button.addFocusListener(focusListener);
		toolbar.add(button);
	}

	/**
	 * Any failure while loading the icon or setting up the button is rethrown as MonitorException
	 * naming the button.
	 */
	protected ToolbarButton createButton(String name) {
		ToolbarButton button = null;
		try {
			ImageIcon icon = UiUtil.createImageIcon(name);			
			button = new ToolbarButton(icon);
			button.setName(name);
			addTooltip(button);
			button.setPreferredSize(buttonSize);
			button.setMinimumSize(buttonSize);
			button.setMaximumSize(buttonSize);
			button.setBorderPainted(false);
		}
		catch (Exception e) {
			String msg = Message.fmt("monitor.create_image_failure", name, e);
			throw new MonitorException(msg);
		}
		return button;
	}

	/**
	 * @param name
	 *            The button name which is set as setName()
	 */
	private AbstractButton getButton(String name) {
		// Linear scan of the monitor toolbar only; the first component whose name matches,
		// ignoring case, is cast to a button, and null is returned when none matches.
		Component[] components = monitorToolbar.getComponents();
		int length = components.length;
		for (int i = 0; i < length; i++) {
			String compName = components[i].getName();
			if (compName != null && compName.equalsIgnoreCase(name)) {
				return (AbstractButton) components[i];
			}
		}
		return null;
	}

	/**
	 * Names other than the five constants get no tooltip.
	 */
	private void addTooltip(AbstractButton button) {
		String name = button.getName();
		if (name.equalsIgnoreCase(DOCK_TOOLBAR))
			button.setToolTipText(Message.fmt("monitor.dock.tooltip"));
		else if (name.equalsIgnoreCase(COPY))
			button.setToolTipText(Message.fmt("monitor.copy.tooltip"));
		else if (name.equalsIgnoreCase(CLEAR))
			button.setToolTipText(Message.fmt("monitor.clear.tooltip"));
		else if (name.equalsIgnoreCase(SAVEAS))
			button.setToolTipText(Message.fmt("monitor.saveas.tooltip"));
		else if (name.equalsIgnoreCase(MESSAGE_OPTIONS))
			button.setToolTipText(Message.fmt("monitor.message_options.tooltip"));
	}

	/**
	 * Applies the saved bounds without letting the resulting move and resize events write them
	 * back.
	 */
	protected void initFromPreferences() {
		forcedResize = true;
		setBounds(uiPreferences.getRectangle());
		forcedResize = false;
	}

	/**
	 * Set state of the text area. Can be EMPTY or HAS_TEXT
	 * 
	 * @param state
	 *            Can be EMPTY or HAS_TEXT
	 */
	private void setTextAreaState(int state) {
		boolean enabled = (state != EMPTY);
		// Clear and Save As are always enabled or disabled together.
		getButton(CLEAR).setEnabled(enabled);
		getButton(SAVEAS).setEnabled(enabled);
	}

	protected void setCopyButtonState(CaretEvent e) {
		// Dot and mark differ only when a range is selected; dot 5 and mark 12 enable Copy, dot 7
		// and mark 7 disable it.
		boolean state = (e.getDot() != e.getMark());
		setCopyButtonEnabled(state);
	}

	private void setCopyButtonEnabled(boolean state) {
		getButton(COPY).setEnabled(state);
	}

	// message kinds: 0 = error, 1 = warning, anything else = info
	private SimpleAttributeSet getTextAttrs(int msgKind) {
		SimpleAttributeSet color;
		if (msgKind == 0)
			color = textAttrs[0];
		else if (msgKind == 1)
			color = textAttrs[1];
		else
			color = textAttrs[2];
		return color;
	}

	/**
	 * Builds new attribute sets in the order used by getTextAttrs: error, warning, info.
	 */
	protected SimpleAttributeSet[] initTextColors() {
		SimpleAttributeSet[] attrs = new SimpleAttributeSet[3];
		attrs[0] = new SimpleAttributeSet();
		StyleConstants.setForeground(attrs[0], uiPreferences.getErrorMessageColor());
		attrs[1] = new SimpleAttributeSet();
		StyleConstants.setForeground(attrs[1], uiPreferences.getWarningMessageColor());
		attrs[2] = new SimpleAttributeSet();
		StyleConstants.setForeground(attrs[2], uiPreferences.getInfoMessageColor());
		
		return attrs;
	}

	/**
	 * Recolours an existing three-element array in place, with the same indexes as initTextColors.
	 */
	private void updateTextAttrs(SimpleAttributeSet[] attrs) {
		StyleConstants.setForeground(attrs[0], uiPreferences.getErrorMessageColor());
		StyleConstants.setForeground(attrs[1], uiPreferences.getWarningMessageColor());
		StyleConstants.setForeground(attrs[2], uiPreferences.getInfoMessageColor());
	}

	/**
	 * Saves the preferences once per close: windowClosing saves and sets the flag, so windowClosed
	 * saves only if closing was not seen, then ends the JVM.
	 */
	static class MainWindow extends WindowAdapter {
		boolean saved;

		MainWindow() {
			saved = false;
		}

		public void windowClosed(WindowEvent event) {

			if (!saved)
				uiPreferences.save();

			// Close this application
			System.exit(0);
		}

		public void windowClosing(WindowEvent event) {
			uiPreferences.save();
			saved = true;
		}
	};

	/*************************************************************************************************
	 * Command callback implementations.
	 ************************************************************************************************/

	void doCopy() {
		// Copies only a non-empty selection; the Copy button is disabled in every case, even when
		// nothing was copied.
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		String str = monitorText.getSelectedText();
		if (str != null && str.length() > 0) {
			StringSelection contents = new StringSelection(str);
			clipboard.setContents(contents, null);
		}
		setCopyButtonEnabled(false);
	}

	void doClear() {
		// Setting empty text clears the styled document, so the next println starts without a
		// leading line feed.
		monitorText.setText("");
		setTextAreaState(EMPTY);
		setCopyButtonEnabled(false);
	}

	void doSaveAs() {
		// The dialog opens in the directory of the last successful save.
		JFileChooser chooser = new JFileChooser(uiPreferences.getLastSavePath());
		chooser.setDialogTitle(Message.fmt("monitor.saveas.dialog_title"));
		chooser.addChoosableFileFilter(new TextFileFilter());
		int status = chooser.showSaveDialog(this);
		if (status == JFileChooser.APPROVE_OPTION) {
			try {
				File file = chooser.getSelectedFile();
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// The text is written with the platform's default charset; the stream is
					// closed in finally even when the write fails.
					fos.write(monitorText.getText().getBytes());
				} finally {
					fos.close();
				}
				// The directory is remembered only after a successful write.
				uiPreferences.setLastSavePath(file.getParent());
			}
			catch (IOException e) {
				// Write failures are rethrown as MonitorException naming the selected file.
				String msg = Message.fmt("monitor.saveas_failure", chooser.getSelectedFile(), e);
				throw new MonitorException(msg);
			}
		}
	}

	void doOptions() {
		// The paused state is read before pausing, so recording resumes after the dialog only if
		// it was running beforehand.
		boolean state = recordToolbar.isPaused();
		pause();
		recordToolbar.pause();

		FtTools.INSTANCE.getGuiMonitor().openMessageOptionWizard( this, uiPreferences );
		// Colours are rebuilt after the options call returns, so later messages use any new colour
		// choices.
		textAttrs = initTextColors();

		if (!state) {
			recordToolbar.resume();
			resume();
		}
	}

	/**
	 * Forwards closing events that come from this frame only.
	 */
	public class SymWindow extends java.awt.event.WindowAdapter {
		public void windowClosing(java.awt.event.WindowEvent event) {
			Object object = event.getSource();
			if (object == Monitor.this)
				monitor_windowClosing(event);
		}
	}

	void monitor_windowClosing(java.awt.event.WindowEvent event) {
		// Bounds are stored before dispose, while they are still valid.
		uiPreferences.setRectangle(getBounds());

		if (monitorVisible && !recordToolbar.isStopped()) {
			// remove this as a listener to the recordToolbar
			recordToolbar.removeRecordListener(this);
			recordToolbar.stop();
			sendEvent(STOP_EVENT);
		}
		dispose();
		// Clears the singleton so getMonitor returns null after the window closes.
		instance = null;
	}

	public class SymComponent extends java.awt.event.ComponentAdapter {
		public void componentResized(java.awt.event.ComponentEvent event) {
			Object object = event.getSource();
			if (object == Monitor.this)
				Monitor_componentResized(event);
		}

		public void componentMoved(java.awt.event.ComponentEvent event) {
			Object object = event.getSource();
			if (object == Monitor.this)
				Monitor_componentMoved(event);
		}
	}

	void Monitor_componentMoved(java.awt.event.ComponentEvent event) {
		// Moves made by this code itself under forcedResize are not saved.
		if (!forcedResize)
			uiPreferences.setRectangle(getBounds());
	}

	void Monitor_componentResized(java.awt.event.ComponentEvent event) {
		if (!forcedResize)
			uiPreferences.setRectangle(getBounds());
	}

	/**
	 * Kind must be 0 (error), 1 (warning) or 2 (info); anything else throws MonitorException.
	 */
	public void println(int msgKind, String message) {

		if (msgKind < 0 || msgKind > 2) {
			String msg = Message.fmt("monitor.invalid_message_level", new Integer(msgKind));
			throw new MonitorException(msg);
		}

		// Only kinds at or below the filter are shown; with a filter of 1, errors and warnings
		// appear and info messages are dropped.
		if (msgKind <= uiPreferences.getMessageLevelFilter()) {

			StringBuffer msg = new StringBuffer();

			// add a line feed if it's not the first thing in the window
			if (monitorStyledDocument.getLength() > 0) {
				msg.append("\n");
			}

			if (uiPreferences.isIncludeTimeStamp()) {
				msg.append(getFormattedTime());
				msg.append("    ");
			}

			msg.append(message);
			monitorStyledDocument.append(msg.toString(), getTextAttrs(msgKind));

			textPane.repaint();
			// Enables Clear and Save As now that the area holds text.
			setTextAreaState(HAS_TEXT);
		}
	}
	
    public class LocalChangeListener implements ChangeListener {
	    /**
	     * Last maximum seen; the local variable below shadows it, and this.max is the stored
	     * value.
	     */
	    int max = 0;
		public void stateChanged(ChangeEvent e) {
			
			JScrollBar scrollBar = textPane.getVerticalScrollBar();
			int max = scrollBar.getMaximum();
			if (FtDebug.DEBUG)
				debug.debug(new StringBuffer("RecordMonitor: changeListener: ").append(max).toString());

			// Jumps to the bottom only when the maximum changes, such as 300 growing to 420 after
			// new text; a scroll by the user changes only the value, so it is not undone.
			if (max != this.max) {
				scrollBar.setValue(max);
				this.max = max;
			}
		}
    }

	/**
	 * Formats with MessageFormat placeholders; println(1, "Cannot find {0}", "x") prints "Cannot
	 * find x" as a warning. The overloads below wrap up to five arguments into an array.
	 */
	public void println(int msgKind, String msg, Object[] args) {
		println(msgKind, MessageFormat.format(msg, args));
	}

	public void println(int msgKind, String msg, Object arg0) {
		println(msgKind, msg, new Object[] { arg0 });
	}

	public void println(int msgKind, String msg, Object arg0, Object arg1) {
		println(msgKind, msg, new Object[] { arg0, arg1 });
	}

	public void println(int msgKind, String msg, Object arg0, Object arg1, Object arg2) {
		println(msgKind, msg, new Object[] { arg0, arg1, arg2 });
	}

	public void println(int msgKind, String msg, Object arg0, Object arg1, Object arg2, Object arg3) {
		println(msgKind, msg, new Object[] { arg0, arg1, arg2, arg3 });
	}

	public void println(int msgKind, String msg, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
		println(msgKind, msg, new Object[] { arg0, arg1, arg2, arg3, arg4 });
	}

	private String getFormattedTime() {
		// Uses a 12-hour clock with no AM/PM marker, so 14:05:09 prints as "02:05:09".
		SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss");
		return format.format(Calendar.getInstance().getTime());
	}

	/**
	 * The dialog runs on a daemon thread; with wait true the caller blocks until it finishes, and
	 * an interruption ends the wait quietly.
	 */
	public void reportError(Object errMsg, Object[] details, boolean wait) {
		ReportErrorThread t = new ReportErrorThread(this, createMsgArr(errMsg, details));
		t.setDaemon(true);
		t.start();
		if (wait) {
			try {
				t.join();
			}
			catch (InterruptedException e) {
			}
		}
	}

	public class ReportErrorThread extends Thread {
		private Frame frame;
		private Object[] msgArr;

		public ReportErrorThread(Frame frame, Object[] msgArr) {
			this.frame = frame;
			this.msgArr = msgArr;
		}

		/**
		 * Pauses the monitor and toolbar, logs the first message element as an error, then brings
		 * the frame to the front and shows the dialog; the final flag is true only when details
		 * were supplied.
		 */
		public void run() {
			pause();
			recordToolbar.pause();
			println(0, msgArr[0].toString());
			frame.toFront();
			MessageDialog.show(frame,
					msgArr,
					Message.fmt("product.error_title"),
					MessageDialog.ERROR,
					1,
					null,
					(msgArr.length > 1));
		}
	}

	private Object[] createMsgArr(Object errMsg, Object[] details) {
		// Puts the error first and the details after it: "E" with {"a", "b"} gives {"E", "a",
		// "b"}; null or empty details give {"E"}.
		Object[] msgArr = (details == null) ? new Object[1] : new Object[details.length + 1];

		msgArr[0] = errMsg;
		if (details != null) {
			for (int i = 0; i < details.length; i++) {
				msgArr[i + 1] = details[i];
			}
		}
		else {
			return msgArr;
		}

		return msgArr;
	}

	/**
	 * Resets the status text and title for a new recording; the toolbar is not touched here.
	 */
	public void start(String script, String project) {

		setMonitorState(0);
		setTitle(Message.fmt("monitor.titlebar_text.recording"));
	}
	
	private boolean isProcessing() {
		// State 3 is the please-wait state, during which stop, pause and resume are ignored.
		if (currentMonitorState == 3) {
			return true;
		} else {
			return false;
		}
	}

	public void stop() {
		if (FtDebug.DEBUG) {
			debug.verbose("stop");
		}
		if (!isProcessing()) {
			// The stopped state is set while the frame may still be visible, so the status text
			// changes; the preferences are saved before dispose, and listeners are notified last.
			setMonitorState(1);
			// Ensure last resize/move is saved before we dispose of the Monitor window.
			uiPreferences.save();
			dispose();
			setVisible(false);
			instance = null;
			sendEvent(STOP_EVENT);
		}

	}

	public void pause() {
		// Changes the title and state, then listeners receive setPauseState(true); the toolbar is
		// not paused here.
		if (!isProcessing()) {
			setTitle(Message.fmt("monitor.titlebar_text.paused"));
			setMonitorState(2);
			sendEvent(PAUSE_EVENT);
		}
	}

	public void resume() {
		if (!isProcessing()) {
			setMonitorState(0);
			setTitle(Message.fmt("monitor.titlebar_text.recording"));
			sendEvent(RESUME_EVENT);
		}
	}

	/**
	 * An equal listener is removed first, so adding the same listener twice leaves a single entry.
	 */
	public void addMonitorListener(IMonitorListener listener) {
		if (listeners == null)
			listeners = new Vector(2);
		removeMonitorListener(listener);
		listeners.addElement(listener);
	}

	public void removeMonitorListener(IMonitorListener listener) {
		// Removes only the first equal entry.
		int length = listeners.size();
		for (int index = 0; index < length; index++) {
			if (listener.equals(listeners.elementAt(index))) {
				listeners.removeElementAt(index);
				break;
			}
		}
	}
	/**
	 * State 0 shows the recording text, 1 shows stopped, 2 shows paused and 3 shows
	 * please-wait. While the frame is hidden, the state is forwarded to listeners and
	 * currentMonitorState keeps its old value.
	 */
	public void setMonitorState(int currentState) {
		if (isVisible()) {
			currentMonitorState = currentState;
			if (currentState == 0) {
				monitorStatusText.setText(Message.fmt("monitor.titlebar_text.recording"));
			} else if (currentState == 2) {
				monitorStatusText.setText(Message.fmt("monitor.titlebar_text.paused"));
			} else if (currentState == 1) {
				monitorStatusText.setText(Message.fmt("record.monitor.stopped", ""));
			} else if (currentState == 3) {
				monitorStatusText.setText(Message.fmt("wsw.please_wait"));
			}
		} else {
			sendEvent( SET_MONITOR_STATE, new Integer(currentState) );
		}
	}
 
	/**
	 * Set to this at the end of the constructor; read only by MainWindowComponentListener.
	 */
	protected Monitor frame = null;

	public class MainWindowComponentListener extends ComponentAdapter {

		public void componentMoved(ComponentEvent e) {
			// Unlike SymComponent, this listener ignores forcedResize and always stores the
			// bounds.
			uiPreferences.setRectangle(frame.getBounds());
		}

		public void componentResized(ComponentEvent e) {
			// Clamps the frame to getMinimumSize: with a minimum of 308 by 80, a drag to 200 by 60
			// is reset to 308 by 80, and the clamped rectangle is what gets stored.
			Rectangle rect = frame.getBounds();
			Dimension min = frame.getMinimumSize();
			if (rect.height < min.height)
				rect.height = min.height;
			if (rect.width < min.width)
				rect.width = min.width;
			frame.setBounds(rect);
			uiPreferences.setRectangle(rect);
		}
	}
	
	/**
	 * Calls the listener method for the event code on each registered listener in order; val is
	 * used only by SET_MONITOR_STATE, where it must be an Integer.
	 */
	private void sendEvent(int event, Object val) {
		if (listeners == null) {
			return;
		}
		int length = listeners.size();
		for (int index = 0; index < length; index++) {
			IMonitorListener listener = (IMonitorListener) listeners.elementAt(index);
			switch (event) {
				case STOP_EVENT : {

					if (FtDebug.DEBUG) {
						debug.verbose(new StringBuffer("send recordEnd event").toString());
					}
					listener.recordEnd();
				}
					break;
				case PAUSE_EVENT : {
					if (FtDebug.DEBUG) {
						debug.verbose(new StringBuffer("send setPauseState(true) event").toString());
					}
					listener.setPauseState(true);
				}
					break;
				case RESUME_EVENT : {
					if (FtDebug.DEBUG) {
						debug.verbose(new StringBuffer("send setPauseState(false) event").toString());
					}
					listener.setPauseState(false);
				}
					break;
				case DISPLAY_TOOLBAR_EVENT : {
					if (FtDebug.DEBUG) {
						debug.verbose(new StringBuffer("send toolbarVisible(true) event").toString());
					}
					listener.toolbarVisible(true, this.getLocation());
				}
					break;
				case HIDE_RECORD_MONITOR : {
					if (FtDebug.DEBUG) {
						debug.verbose(new StringBuffer("send setRecordMonitorVisible false ").toString());
					}
					listener.setRecordMonitorVisible(false);
				}
					break;
				case SHOW_RECORD_MONITOR : {
					if (FtDebug.DEBUG) {
						debug.verbose(new StringBuffer("send setRecordMonitorVisible true ").toString());
					}
					listener.setRecordMonitorVisible(true);
				}
					break;
				case SET_MONITOR_STATE : {
					if (FtDebug.DEBUG) {
						debug.verbose(new StringBuffer("send set Monitor State true ").toString());
					}
					listener.setMonitorState(((Integer)val).intValue());
				}
					break;	
								
			}
		}
	}
	
	private void sendEvent(int event) {
		sendEvent(event, null);
	}
	
	/**
	 * The toolbar starts recording first; if it throws, the exception propagates and the monitor
	 * is not shown.
	 */
	public void start(String script, String project, boolean newScript, int insertBeforeLine, String sharedMapName, String sharedDatapoolName, String helperSuperclass, boolean isNotModel, String datapoolName) throws RationalTestException {
		// start the toolbar to do the recording
		recordToolbar.start(script, project, newScript, insertBeforeLine, sharedMapName, sharedDatapoolName, helperSuperclass, isNotModel, datapoolName);
		//start the record monitor
        setVisible(true);

	}
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.IRecord#abort()
	 */
	public void abort() {
		// first stop the toolbar from recording
		if (!recordToolbar.isStopped()) {
			// The toolbar is aborted only while still recording; stop() below still does nothing
			// in state 3.
			recordToolbar.abort();
		}
		// now stop the monitor
		stop();
	}
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.IRecord#isStopped()
	 */
	public boolean isStopped() {
		return recordToolbar.isStopped();
	}
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.IRecord#isPaused()
	 */
	public boolean isPaused() {
		return recordToolbar.isPaused();
	}
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.IRecord#addRecordListener(com.bravoria.test.ft.recorder.IRecordListener)
	 */
	public void addRecordListener(IRecordListener listener) {
		recordToolbar.addRecordListener(listener);
	}
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.IRecord#removeRecordListener(com.bravoria.test.ft.recorder.IRecordListener)
	 */
	public void removeRecordListener(IRecordListener listener) {
		recordToolbar.removeRecordListener(listener);
	}
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.IRecordListener#setPauseState(boolean)
	 */
	public void setPauseState(boolean displayPaused) {
		// Mirrors the pause display to the toolbar and title only; currentMonitorState is
		// unchanged and no monitor listener is notified.
		if (recordToolbar != null) {
			recordToolbar.setPauseState(displayPaused);
		}
		if (displayPaused) {
			setTitle(Message.fmt("monitor.titlebar_text.paused"));
		} else {
			setTitle(Message.fmt("monitor.titlebar_text.recording"));
		}
	}

	class TextFileFilter extends FileFilter {
		private String description = "Text Files (*.txt)";
		private String extension = ".txt";
		public String getDescription() {
			return description;
		}
		/**
		 * Directories are accepted so the user can browse; files match ".txt" ignoring case, and
		 * null is rejected. The filter is only offered, so a typed name is saved as entered.
		 */
		public boolean accept(File f) {
			if (f == null)
				return false;
			if (f.isDirectory())
				return true;
			return f.getName().toLowerCase().endsWith(extension);
		}
	}
	
	class LocalFocusListener implements FocusListener {

		/**
		 * An enabled button gets a one-pixel border in the frame's foreground colour on focus;
		 * disabled buttons are left unchanged.
		 */
		public void focusGained(FocusEvent e) {
			Object jc = e.getSource();
			if(jc instanceof AbstractButton){
				AbstractButton jb = (AbstractButton) jc;
				if(jb.isEnabled()){
					jb.setBorder(new LineBorder(Monitor.this.getForeground(), 1));
					jb.setBorderPainted(true);
				}
			}
		}

		public void focusLost(FocusEvent e) {
			Object jc = e.getSource();
			if(jc instanceof AbstractButton){
				AbstractButton jb = (AbstractButton) jc;
				if(jb.isEnabled()){
					// The border is redrawn in the background colour instead of being removed, so
					// it keeps taking up the same space and the button does not shift.
					jb.setBorder(new LineBorder(Monitor.this.getBackground(), 1));
					jb.setBorderPainted(true);
				}
			}		
		}
	}
}
