package com.bravoria.test.ft.examples;

import com.ibm.rational.test.ft.extensions.IKeywordScriptRecordParams;
import com.ibm.rational.test.ft.extensions.IPseudoRecorderParams;
import com.ibm.rational.test.ft.extensions.IScriptRecordParams;
import com.bravoria.test.ft.application.ScriptRecord;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.keyword.KeywordScriptRecord;
import com.bravoria.test.ft.recorder.PseudoRecorder;
import com.bravoria.test.ft.recorder.jfc.Toolbar;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Plays the IDE's part for the plug-in: on the project folder it is given it creates a script,
 * records into it and stops through the toolbar, records a keyword script, and inserts actions
 * into the script with a PseudoRecorder.
 */
public class IdeHostExample {

	public static void main(String[] args) throws Exception {
		String project = new File(args.length > 0 ? args[0] : "project").getAbsolutePath();
		new File(project).mkdirs();
		// the IDE's current datastore
		rational_ft_impl.setDatastore(project);

		// (1) create a script
		ScriptRecord creator = new ScriptRecord();
		creator.initParams(new RecordParams("Script1", true, 0));
		creator.createScript("Script1", project, null, null, null, null, null, null, true);
		System.out.println("created " + new File(project, "Script1.java"));

		// (2) record into it, before its insertion point, until the toolbar's Stop button is pressed
		ScriptRecord record = new ScriptRecord();
		record.initParams(new RecordParams("Script1", false, insertionLine(new File(project, "Script1.java"))));
		Thread recording = runOnThread(record);
		Thread.sleep(2000);
		pressToolbarButton(Toolbar.STOP);
		recording.join();
		System.out.println("recorded into Script1");

		// (3) create a keyword script and record into it; the keyword monitor shows the steps
		String[] steps = { "<TD>Enter the user name</TD>", "<TD>Press OK</TD>" }; //$NON-NLS-1$ //$NON-NLS-2$
		creator.createScript("Script2", project, null, null, null, "KeywordLibrary", "Login", steps, true); //$NON-NLS-1$ //$NON-NLS-2$
		KeywordScriptRecord kwRecord = new KeywordScriptRecord();
		kwRecord.initKWParams(new KeywordParams("Login", steps, "Script2", //$NON-NLS-1$
			insertionLine(new File(project, "Script2.java"))));
		Thread kwRecording = runOnThread(kwRecord);
		Thread.sleep(2000);
		pressToolbarButton(Toolbar.STOP);
		kwRecording.join();
		System.out.println("recorded keyword script Script2");

		// (4) insert actions into Script1 without a toolbar
		PseudoRecorder pseudo = new PseudoRecorder();
		pseudo.initParams(new PseudoParams("Script1", project, insertionLine(new File(project, "Script1.java"))));
		pseudo.start();
		pseudo.insertAction(MethodSpecification.comment("inserted by the IDE")); //$NON-NLS-1$
		pseudo.getDatapool(true);
		pseudo.stop();
		System.out.println("inserted into Script1; datapool " + pseudo.getScriptDefinition().getDatapoolName());
		System.exit(0);
	}

	/**
	 * The line (from 1) of the insertion point comment a created script holds, where the IDE's
	 * cursor would be.
	 */
	public static int insertionLine(File script) throws Exception {
		List lines = Files.readAllLines(script.toPath());
		String marker = Message.fmt("record.createscript.insertion_point_comment"); //$NON-NLS-1$
		for (int i = 0; i < lines.size(); i++)
			if (((String)lines.get(i)).contains(marker))
				return i + 1;
		throw new IllegalStateException("no insertion point in " + script); //$NON-NLS-1$
	}

	/** Runs a recording command on its own thread, as the IDE does. */
	public static Thread runOnThread(final ScriptRecord command) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					command.run();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}, "record"); //$NON-NLS-1$
		t.start();
		return t;
	}

	/** Presses the shown toolbar button with the given action command on the event thread. */
	public static void pressToolbarButton(String command) throws Exception {
		final AbstractButton button = findToolbarButton(command);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/**
	 * Waits up to 20 seconds for a shown, enabled toolbar button with the given action command.
	 */
	public static AbstractButton findToolbarButton(String command) throws Exception {
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++) {
				AbstractButton button = windows[w].isShowing() ? find(windows[w], command) : null;
				if (button != null)
					return button;
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("no toolbar button " + command); //$NON-NLS-1$
	}

	private static AbstractButton find(Container c, String command) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof AbstractButton && children[i].isEnabled()
					&& command.equals(((AbstractButton)children[i]).getActionCommand()))
				return (AbstractButton)children[i];
			if (children[i] instanceof Container) {
				AbstractButton b = find((Container)children[i], command);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** The settings of a Java text script recording. */
	public static class RecordParams implements IScriptRecordParams {
		String script;
		boolean newScript;
		int insertBefore;
		public RecordParams(String script, boolean newScript, int insertBefore) {
			this.script = script;
			this.newScript = newScript;
			this.insertBefore = insertBefore;
		}
		public String getScriptName() { return script; }
		public int getScriptLine() { return 0; }
		public boolean isNewScript() { return newScript; }
		public int getInsertBefore() { return insertBefore; }
		public String getSharedMapFile() { return null; }
		public String getSharedDatapoolFile() { return null; }
		public String getHelperSuperClass() { return null; }
		public String getLanguage() { return "java"; } //$NON-NLS-1$
		public boolean isNotModel() { return true; }
		public String getDatapoolName() { return null; }
	}

	/** A keyword with its steps, recorded into an existing Java text script before a line. */
	public static class KeywordParams implements IKeywordScriptRecordParams {
		String keyword;
		String[] steps;
		String script;
		int insertBefore;
		public KeywordParams(String keyword, String[] steps, String script, int insertBefore) {
			this.keyword = keyword;
			this.steps = steps;
			this.script = script;
			this.insertBefore = insertBefore;
		}
		public String getkwName() { return keyword; }
		public String getkwDatastore() { return rational_ft_impl.getDatastore(); }
		public String getkwRmtDatastore() { return null; }
		public String getkwFileName() { return null; }
		public String[] getkeywordSteps() { return steps; }
		public String getScriptName() { return script; }
		public boolean isNewScript() { return false; }
		public int getInsertBefore() { return insertBefore; }
		public String getSharedMapFile() { return null; }
		public String getSharedDatapoolFile() { return null; }
		public String getHelperSuperClass() { return null; }
		public String getLanguage() { return "java"; } //$NON-NLS-1$
		public boolean isNotModel() { return true; }
	}

	/** Insert into an existing Java text script before a line. */
	public static class PseudoParams implements IPseudoRecorderParams {
		String script, project;
		int line;
		public PseudoParams(String script, String project, int line) {
			this.script = script;
			this.project = project;
			this.line = line;
		}
		public String getScriptName() { return script; }
		public String getProjectName() { return project; }
		public int getInsertBefore() { return line; }
		public boolean isNotModel() { return true; }
		public String getDatapoolName() { return null; }
	}
}
