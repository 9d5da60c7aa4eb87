/*
 * Exercises the recording monitor window on the EDT: its level filter and colours, time stamps,
 * toolbar buttons and the dialogs those buttons open. Each test gets preferences in a fresh file,
 * with help on startup off, and a new Monitor after any one left from elsewhere is stopped;
 * tearDown stops it again. onEdt runs a task with invokeAndWait and passes its result or exception
 * back to the test thread. whenShown arms a Swing Timer before a button opens a modal dialog, so
 * the dialog can be filled and closed while the click that opened it is still blocked.
 */
package com.bravoria.test.ft.services;

import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The recording monitor's text, filter, time stamps and buttons, under Xvfb. */
public class MonitorTest {
	@TempDir
	Path dir;
	/**
	 * Created fresh for each test in setUp and stopped in tearDown.
	 */
	Monitor monitor;
	MonitorUIPreferences prefs;

	@BeforeEach
	void setUp() throws Exception {
		System.setProperty(UsersPreferences.FILE_PROPERTY, dir.resolve("prefs.xml").toString());
		UsersPreferences.load();
		prefs = MonitorUIPreferences.getUIPreferences();
		// Turned off before the Monitor is built.
		prefs.setShowHelpOnStartup(false);
		// Monitor.getMonitor is static, so a monitor left running by an earlier test is stopped
		// before this test builds its own.
		if (Monitor.getMonitor() != null)
			onEdt(() -> { ((Monitor) Monitor.getMonitor()).stop(); return null; });
		monitor = onEdt(() -> new Monitor(true, new Recorder("java"), "java"));
	}

	@AfterEach
	void tearDown() throws Exception {
		onEdt(() -> { monitor.stop(); return null; });
	}

	/**
	 * A checked or runtime exception from the task is rethrown as is on the calling thread; an
	 * Error such as a failed assertion escapes invokeAndWait wrapped in InvocationTargetException.
	 */
	static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> e = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try { r.set(c.call()); } catch (Exception x) { e.set(x); }
		});
		if (e.get() != null) throw e.get();
		return r.get();
	}

	/**
	 * Finds a toolbar child by component name; returns null when none matches, and a named child
	 * that is not a button fails the cast.
	 */
	AbstractButton button(String name) {
		for (Component c : monitor.monitorToolbar.getComponents())
			if (name.equals(c.getName())) return (AbstractButton) c;
		return null;
	}

	/** Runs action on the EDT once a dialog for which it returns true shows (a modal dialog is open). */
	static void whenShown(java.util.function.Predicate<Window> action) {
		// Fires every 100 ms on the EDT; timer events keep being dispatched while a modal dialog
		// runs its own event loop, so this works after doClick has blocked.
		Timer t = new Timer(100, null);
		t.addActionListener(ev -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && action.test(w)) { t.stop(); return; }
		});
		t.start();
	}

	/**
	 * Depth-first search of the component tree; returns null when no file chooser is inside.
	 */
	static JFileChooser findChooser(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JFileChooser) return (JFileChooser) k;
			if (k instanceof Container) { JFileChooser f = findChooser((Container) k); if (f != null) return f; }
		}
		return null;
	}

	@Test
	void printlnFiltersByLevelAndRejectsInvalidLevel() throws Exception {
		onEdt(() -> {
			// Filter 1 keeps levels 0 and 1 and drops level 2, so "some info" never reaches the
			// text.
			prefs.setMessageLevelFilter(1);
			monitor.println(0, "an error");
			monitor.println(1, "a warning");
			monitor.println(2, "some info");
			return null;
		});
		assertEquals("an error\na warning", monitor.monitorText.getText());
		assertEquals(prefs.getErrorMessageColor(),
				StyleConstants.getForeground(monitor.monitorStyledDocument.getCharacterElement(1).getAttributes()));
		// Only levels 0 to 2 are accepted; 3 and -1 both throw.
		assertThrows(MonitorException.class, () -> monitor.println(3, "bad"));
		assertThrows(MonitorException.class, () -> monitor.println(-1, "bad"));
	}

	@Test
	void timeStampsWhenSet() throws Exception {
		onEdt(() -> { prefs.setIncludeTimeStamp(true); monitor.println(2, "stamped"); return null; });
		// The stamp is three two-digit fields, then four spaces, then the message.
		assertTrue(monitor.monitorText.getText().matches("\\d\\d:\\d\\d:\\d\\d    stamped"), monitor.monitorText.getText());
	}

	@Test
	void copyOnlyWithSelectionAndClearEmpties() throws Exception {
		onEdt(() -> { monitor.println(2, "hello world"); return null; });
		assertFalse(button(Monitor.COPY).isEnabled());
		assertTrue(button(Monitor.CLEAR).isEnabled() && button(Monitor.SAVEAS).isEnabled());
		onEdt(() -> { monitor.monitorText.select(0, 5); return null; });
		assertTrue(button(Monitor.COPY).isEnabled());
		// Moving the caret collapses the selection, so Copy is disabled again.
		onEdt(() -> { monitor.monitorText.setCaretPosition(3); return null; });
		assertFalse(button(Monitor.COPY).isEnabled());

		onEdt(() -> { button(Monitor.CLEAR).doClick(); return null; });
		assertEquals("", monitor.monitorText.getText());
		assertFalse(button(Monitor.CLEAR).isEnabled() || button(Monitor.SAVEAS).isEnabled());
	}

	@Test
	void saveAsWritesTheText() throws Exception {
		File out = dir.resolve("monitor.txt").toFile();
		onEdt(() -> { monitor.println(2, "saved line"); return null; });
		whenShown(w -> {
			JFileChooser chooser = findChooser(w);
			// Choosing the file and approving closes the save dialog, after which the monitor
			// writes its text there.
			if (chooser != null) { chooser.setSelectedFile(out); chooser.approveSelection(); }
			return chooser != null;
		});
		onEdt(() -> { button(Monitor.SAVEAS).doClick(); return null; });
		assertEquals("saved line", new String(Files.readAllBytes(out.toPath())));
		// The directory of the saved file, here the temp directory, is remembered as the last save
		// path.
		assertEquals(dir.toString(), prefs.getLastSavePath());
	}

	@Test
	void messageOptionsChangeFilterAndColours() throws Exception {
		whenShown(w -> {
			MessageOptionsDialog d = (MessageOptionsDialog) w;
			// Index 0 sets the filter to level 0 only, and level 0 messages are then shown in
			// blue.
			d.level.setSelectedIndex(0);
			d.setColor(0, Color.blue);
			d.okButton.doClick();
			return true;
		});
		onEdt(() -> { button(Monitor.MESSAGE_OPTIONS).doClick(); return null; });
		assertEquals(0, prefs.getMessageLevelFilter());
		assertFalse(monitor.isPaused());
		// With filter 0, the level 1 line is dropped and only "shown" remains, blue at offset 1.
		onEdt(() -> { monitor.println(1, "hidden"); monitor.println(0, "shown"); return null; });
		assertEquals("shown", monitor.monitorText.getText());
		assertEquals(Color.blue,
				StyleConstants.getForeground(monitor.monitorStyledDocument.getCharacterElement(1).getAttributes()));
	}
}
