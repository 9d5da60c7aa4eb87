/*
 * Shows a recording monitor window that puts the steps of the keyword being recorded, drawn as an
 * HTML table, above the usual monitor text. The window registers itself with KeywordRecordStore
 * while it is visible, so each keyword selection redraws the step pane from the store's current
 * step array, and it unregisters when hidden. Loading the class writes three step icons as GIF
 * files into the TEMP directory if they are not already there. The step rendering helpers point
 * image tags at those files through file URLs and leave the image out when a file is absent.
 */
package com.bravoria.test.ft.keyword;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.services.MonitorStyledDocument;
import com.bravoria.test.ft.services.MonitorUIPreferences;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FontPreferences;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.html.HTMLEditorKit;

public class KeywordMonitor extends Monitor implements IKeywordListener {
    /**
     * Only the first construction builds the window: when the shared instance is already set, the
     * constructor returns at once and leaves this object's panes null. The inConstructor and
     * forcedResize flags are true only while the build runs.
     */
    public KeywordMonitor( boolean monitorVisible, Recorder recorder, String language ) { 
        if (instance != null) return;
        instance = this;
        inConstructor = true;
        forcedResize = true;
        recordToolbar = new KeywordToolbar(true, false, recorder, language);
		setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(0, 0));
		setSize(420,380);
		setVisible(false);
		setTitle(com.bravoria.test.ft.util.Message.fmt("monitor.titlebar_text.recording"));
		// The north panel lays out the record toolbar, the monitor toolbar and trailing glue from
		// left to right, so extra width goes to the glue rather than stretching the toolbars.
		getContentPane().add ("North", toolbarPanel);
		monitorToolbar.setFloatable(false);
		toolbarPanel.setLayout (new BoxLayout(toolbarPanel, BoxLayout.X_AXIS));
		toolbarPanel.add (recordToolbar);
		toolbarPanel.add (monitorToolbar);
		toolbarPanel.add (Box.createGlue());
		// The steps pane is read-only HTML and starts with an empty document, so it shows nothing
		// until keywordSelected fills it.
		keywordStepsPane = new JEditorPane ();
		keywordStepsPane.setOpaque (true);
		keywordStepsPane.setAutoscrolls (true);
		keywordStepsPane.setContentType ("text/html");
		keywordStepsPane.setEditable (false);
		keywordStepsPane.setText ("<HTML></HTML>");
		keywordStepsScrollPane = new JScrollPane (keywordStepsPane); 
		textPane.setAutoscrolls (true);
		textPane.setOpaque (true);
		// The vertical split puts the keyword steps above the monitor text, with the divider
		// starting halfway; setMonitorVisible puts it back at half each time the window is shown.
		displaySplitPane = new JSplitPane (JSplitPane.VERTICAL_SPLIT, keywordStepsScrollPane, textPane);
		displaySplitPane.setOneTouchExpandable (true);
		displaySplitPane.setDividerSize (10);
		displaySplitPane.setDividerLocation (0.5);
		getContentPane().add (displaySplitPane);
		monitorText.setEditable(false);
		FontPreferences font = FontPreferences.getTextFontPreferences();
		monitorText.setFont( new Font(font.getName(), font.getStyle(), font.getSize()) ); 		
		textPane.getViewport().add(monitorText ); 
		textPane.getVerticalScrollBar().getModel().addChangeListener(new LocalChangeListener());
		uiPreferences = MonitorUIPreferences.getUIPreferences();
		setIconImage(UiUtil.createDialogImage());
		addMonitorButtons (monitorToolbar);
		monitorStyledDocument = new MonitorStyledDocument ();
		monitorText.setDocument (monitorStyledDocument);
		textAttrs = initTextColors();
		monitorText.addCaretListener (new CaretListener () {
   			public void caretUpdate (CaretEvent e) {
				setCopyButtonState (e);
   			}
		});
		initFromPreferences();
		if (uiPreferences.isShowHelpOnStartup())
			addShowHelpOnStartupText();
		// Visibility is applied only after the panes and toolbars exist, because setMonitorVisible
		// reads displaySplitPane and the record toolbar and may draw the steps.
		setMonitorVisible (monitorVisible);
		SymWindow aSymWindow = new SymWindow();
		this.addWindowListener(aSymWindow);
		SymComponent aSymComponent = new SymComponent();
		this.addComponentListener(aSymComponent);
		frame = this;
		addComponentListener (new MainWindowComponentListener());
		inConstructor = false;
		forcedResize = false;
    }
    
	/**
	 * Remembers whether this monitor last showed itself, so the steps are redrawn only on a change
	 * from hidden to shown and not on repeated show calls.
	 */
	private boolean visible = false; 
    /************************************************************************
     * Shows or hides the monitor window; while shown, the monitor listens
     * for keyword events.
     *
     * @param	state		visible or not?
     ************************************************************************/
    public void setMonitorVisible (boolean state) {
    	// Keyword objects on the record toolbar are updated for both showing and hiding, before
    	// listener registration changes.
    	KeywordToolbar.updateKeywordObjects(state, (KeywordToolbar)recordToolbar );
    	if(state) {
    		displaySplitPane.setDividerLocation(0.5);
			// A window that is shown after being hidden redraws the steps at once, because
			// selection events sent while it was unregistered never reached it.
			if (!visible)
				this.keywordSelected(KeywordRecordStore.getSelectedKeyword());
				
			// Registration is repeated on every show; the store removes the listener before adding
			// it, so it stays listed once.
			KeywordRecordStore.addKeywordListener(this);
		
			super.setMonitorVisible(state);
			visible = true;    		
		} else {
			// Unregistering before hiding means a hidden monitor receives no further keyword
			// events.
			KeywordRecordStore.removeKeywordListener(this);
			super.setMonitorVisible(state);
			visible = false;
		}
    
    }

	/**
	 * The monitor reacts only to selection; start, done and script-name events are accepted and
	 * ignored.
	 */
	public void keywordRecordingStart(String keyword) {}

	public void keywordRecordingDone(String keyword) {}

	public void keywordScriptName(String scriptName) {}

	/**
	 * Redraws the step pane from the store's current step array rather than from the given keyword
	 * name. Each step string goes between TR tags as it is, so it must already hold its own cells:
	 * for two steps s1 and s2 the body becomes <TR>s1</TR><TR>s2</TR>. A null step array gives an
	 * empty table.
	 */
	public void keywordSelected(String selectedKeyword) {
		String keywordStepsDisplay = "<HTML><BODY><TABLE><TBODY>";			
		String[] keywordSteps = KeywordRecordStore.getKeywordSteps();
		if (keywordSteps != null) {
			for (int i = 0; i < keywordSteps.length; i++) {
				keywordStepsDisplay = keywordStepsDisplay.concat(new StringBuffer("<TR>").append(keywordSteps[i]).append("</TR>").toString());
			}
		}
		keywordStepsDisplay = new StringBuffer(keywordStepsDisplay).append("</TBODY></TABLE></BODY></HTML>").toString(); 
		// The pane gets a new empty document from HTMLEditorKit before the markup is loaded into
		// it.
		keywordStepsPane.setDocument( new javax.swing.text.html.HTMLEditorKit().createDefaultDocument() );
		keywordStepsPane.setText(keywordStepsDisplay);		
	}
	
	/**
	 * Builds two cells: a centred icon cell with four &nbsp; per indent level (indent 2 gives
	 * eight), then the left-aligned step HTML with its TEXT tag removed.
	 */
	private String processStep(KeywordRecordStore.KeywordStepDescriptor kwd) {
		String result = "<TD align=\"center\" valign=\"top\">";
		
		for (int i = 0; i < kwd.getIndentLevel(); i++)
			result = new StringBuffer(result).append("&nbsp;&nbsp;&nbsp;&nbsp;").toString();

		String imageTag = getStepImageTag(kwd); 
		result = new StringBuffer(result).append(imageTag).append("</TD>").toString();

		String strKeywordStep = removeTextTagContent(kwd.getKeywordStep());
		result = new StringBuffer(result).append("<TD align=\"left\">").append(strKeywordStep).append("</TD>").toString();
		return result;
	}
	
	/**
	 * Strips the first <TEXT ...> opening tag and its </TEXT> while keeping the content between
	 * them, so "a<TEXT x>b</TEXT>c" becomes "abc". Only the first TEXT tag is handled. If the
	 * opening tag has no closing '>', or no </TEXT> follows, only the text before <TEXT is
	 * returned. Input without <TEXT comes back unchanged.
	 */
	private String removeTextTagContent(String html) {
		String retVal = html;
		String copyHtml = new String(html);
		String openTextTag = "<TEXT";
		int i = copyHtml.indexOf(openTextTag);
		if (i != -1) {
			retVal = retVal.substring(0, i);
			// The search for '>' starts at the tag's own position, so any attributes inside the
			// opening tag are dropped along with it.
			i = copyHtml.indexOf(">", i);
			if (i != -1) {
				copyHtml = copyHtml.substring(i + 1);
				String closeTextTag = "</TEXT>";
				i = copyHtml.indexOf(closeTextTag);
				if (i != -1) {
					retVal = new StringBuffer(retVal).append(copyHtml.substring(0, i)).toString();
					retVal = new StringBuffer(retVal).append(copyHtml.substring(i + closeTextTag.length())).toString();
					}
			}
		}
		return retVal;
	}

	/**
	 * Type 1 uses MT_STEP, type 2 uses MT_VP and type 4 uses MT_BLOCK; any other type leaves the
	 * file name empty. An IMG tag is returned only when the file exists in TEMP, otherwise the
	 * empty string, so a step still renders without its icon.
	 */
	private String getStepImageTag(KeywordRecordStore.KeywordStepDescriptor kwd) {
		String tmpDir = "";
		String result = "";
		String iconFile = "";
		String iconURL = "";
		tmpDir = JavaSystemUtilities.getenv("TEMP");
		switch (kwd.getKeywordStepType()) {
			case  1: iconFile = new StringBuffer(MT_STEP).append(".").append(ICON_EXTENSION).toString(); break;
			case  2: iconFile = new StringBuffer(MT_VP).append(".").append(ICON_EXTENSION).toString(); break;
			case  4: iconFile = new StringBuffer(MT_BLOCK).append(".").append(ICON_EXTENSION).toString(); break;
		}
		
		File file = new File(tmpDir, iconFile);
		if (file.exists()) {
			iconURL	= new StringBuffer("file:///").append(tmpDir.replace('\\', '/')).append("/").append(iconFile).toString();
			result = new StringBuffer("<IMG SRC=\"").append(iconURL).append("\">").toString(); 
		}
		return result;
	}
	
	private static String MT_STEP = "mt_step_16";
	private static String MT_BLOCK = "mt_block_16";
	private static String MT_VP = "mt_vp_16";
	private static String ICON_EXTENSION = "gif";
	static {
		String tmpDir = JavaSystemUtilities.getenv("TEMP");
		createIconFile(MT_STEP, new StringBuffer(String.valueOf(tmpDir)).append(File.separator).append(MT_STEP).append(".").append(ICON_EXTENSION).toString());
		createIconFile(MT_BLOCK, new StringBuffer(String.valueOf(tmpDir)).append(File.separator).append(MT_BLOCK).append(".").append(ICON_EXTENSION).toString());
		createIconFile(MT_VP, new StringBuffer(String.valueOf(tmpDir)).append(File.separator).append(MT_VP).append(".").append(ICON_EXTENSION).toString());
	}
	
	/**
	 * Writes the image bytes that UiUtil returns for iconName to iconFile only when no file is
	 * there, so an existing file is kept as it is. A RationalTestException from loading the bytes
	 * is rethrown, and because the static initializer calls this method, the exception leaves
	 * class initialization.
	 */
	private static void createIconFile(String iconName, String iconFile) {
		byte[]  imageBytes = null;
		
		File file = new File(iconFile);
		if (!file.exists()) {
			try {
				imageBytes = UiUtil.getImageBytes(iconName);
			} catch (RationalTestException rte) {
				throw rte;
			}
			try {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				// The stream is closed in the finally block whether or not the write succeeds, and
				// only then does the IOException handler delete the file.
				try {
					fos.write(imageBytes);
					fos.flush();
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				// A partial file would never be rewritten, so it is removed to be written next time.
				file.delete();
			}
		}
	}
		
    /**
     * These three are created in the constructor and stay null in any instance built after the
     * first.
     */
    private JEditorPane keywordStepsPane = null;
	private JSplitPane displaySplitPane = null;
	private JScrollPane keywordStepsScrollPane = null;
}
