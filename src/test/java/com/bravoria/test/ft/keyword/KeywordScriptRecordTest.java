/*
 * Drives keyword recording from start to finish. ScriptRecord creates a keyword script holding the
 * step table, and a KeywordScriptRecord then records into it on a background thread. The tests
 * look at the monitor's HTML, the generated script's doc comment, and the keyword display's select
 * and start buttons. Every recording test is bracketed by record() and stop(). stop() presses the
 * toolbar's STOP button and requires the recording thread to end within ten seconds.
 */
package com.bravoria.test.ft.keyword;

import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.application.ScriptRecord;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.examples.IdeHostExample;
import com.bravoria.test.ft.recorder.jfc.Toolbar;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.ui.jfc.MessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Keyword recording: the monitor's steps table, the keyword script, the keyword display. */
public class KeywordScriptRecordTest {
	@TempDir
	File dir;

	/**
	 * The steps are HTML table cells. The monitor test looks for their text in lowercase and in
	 * this order.
	 */
	static final String[] STEPS = { "<TD>Enter the user name</TD>", "<TD>Press OK</TD>" };

	/** Notes each start the toolbar reports and each keyword the store says is selected. */
	static class Probe extends KeywordScriptRecord {
		/**
		 * starts collects the script name from each start call; the restart test expects two
		 * entries. selected collects each keyword passed to keywordSelected.
		 */
		ArrayList starts = new ArrayList(), selected = new ArrayList();
		public void start(String script, String project) {
			starts.add(script);
		}
		public void keywordSelected(String keyword) {
			selected.add(keyword);
		}
	}

	/** Creates the keyword script, as the IDE does, then records into it on a thread. */
	private Thread record(KeywordScriptRecord r) throws Exception {
		// The property is set before anything is recorded, and the datastore is pointed at the
		// temp dir so the script is created there.
		System.setProperty(MessageDialog.LOG_ONLY, "true");
		rational_ft_impl.setDatastore(dir.getPath());
		ScriptRecord creator = new ScriptRecord();
		creator.initParams(new IdeHostExample.RecordParams("Script1", true, 0));
		creator.createScript("Script1", dir.getPath(), null, null, null, "KeywordLibrary", "Login", STEPS, true);
		// This is the line of the freshly created file that the keyword recording inserts before.
		int line = IdeHostExample.insertionLine(new File(dir, "Script1.java"));
		r.initKWParams(new IdeHostExample.KeywordParams("Login", STEPS, "Script1", line));
		Thread t = IdeHostExample.runOnThread(r);
		// The STOP button is looked up and a second is waited before returning, so callers work
		// with a running recorder whose toolbar is up.
		IdeHostExample.findToolbarButton(Toolbar.STOP);
		Thread.sleep(1000);
		return t;
	}

	private void stop(Thread t) throws Exception {
		IdeHostExample.pressToolbarButton(Toolbar.STOP);
		// The join is bounded at ten seconds; the thread still being alive afterwards fails the
		// test.
		t.join(10000);
		assertFalse(t.isAlive());
	}

	/**
	 * Depth-first search in child order. It returns the first component that is an instance of
	 * type and, when name is non-null, carries that name. A child is tested before its own
	 * descendants, and null means no match anywhere.
	 */
	private static Component find(Container c, Class type, String name) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]) && (name == null || name.equals(children[i].getName())))
				return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container)children[i], type, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void keywordStepsShowAsHtmlTableInTheMonitor() throws Exception {
		Thread t = record(new KeywordScriptRecord());
		Monitor monitor = (Monitor)Monitor.getMonitor();
		assertTrue(monitor instanceof KeywordMonitor);
		// The HTML is read while recording is still running and lowercased, so the case of tags
		// and text does not matter for the checks.
		String html = ((JEditorPane)find(monitor.getContentPane(), JEditorPane.class, null)).getText().toLowerCase();
		stop(t);
		assertTrue(html.contains("<table"));
		// Comparing the two indexes checks that the steps appear in the order they were given.
		assertTrue(html.indexOf("enter the user name") < html.indexOf("press ok"));
	}

	@Test
	public void keywordScriptHoldsTheStepsDocComment() throws Exception {
		ScriptRecord creator = new ScriptRecord();
		creator.initParams(new IdeHostExample.RecordParams("Script2", true, 0));
		creator.createScript("Script2", dir.getPath(), null, null, null, "KeywordLibrary", "Login",
			new String[] { "Enter the user name" }, true);
		String text = Files.readString(new File(dir, "Script2.java").toPath());
		assertTrue(text.contains("Keyword 'Login' Steps:"));
		assertTrue(text.contains("* Enter the user name"));
	}

	@Test
	public void keywordDisplayStartRestartsRecordingOnTheKeywordScript() throws Exception {
		Probe r = new Probe();
		Thread t = record(r);
		final AbstractButton driver = IdeHostExample.findToolbarButton(Toolbar.DATAPOOL_DRIVER);
		// invokeLater does not wait for the click to finish; press() then polls until the keyword
		// display shows.
		SwingUtilities.invokeLater(() -> driver.doClick());
		press("select");
		// Pressing select must deliver exactly one keywordSelected call, for Login.
		assertEquals("[Login]", r.selected.toString());
		press("start");
		assertEquals(KeywordRecordStore.KEYWORD_STATE_RECORDING, KeywordRecordStore.getRecordingState());
		// lastTitle is cleared here so the null check below reflects only what happens during
		// stop.
		MessageDialog.lastTitle = null;
		stop(t);
		assertNull(MessageDialog.lastTitle);
		// Two starts are expected: the first recording, and the restart from the display's start
		// button, which must again name Script1.
		assertEquals(2, r.starts.size());
		assertEquals("Script1", r.starts.get(1));
	}

	/** Presses a button of the keyword display once it shows. */
	private void press(String name) throws Exception {
		// Up to 100 polls at 100 ms apart, about ten seconds, before failing.
		for (int i = 0; i < 100; i++) {
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++) {
				if (windows[w].isShowing() && "keywordDisplay".equals(windows[w].getName())) {
					AbstractButton b = (AbstractButton)find(windows[w], AbstractButton.class, name);
					// invokeAndWait makes the click finish on the event thread before press
					// returns.
					SwingUtilities.invokeAndWait(() -> b.doClick());
					return;
				}
			}
			Thread.sleep(100);
		}
		fail("no keyword display");
	}
}
