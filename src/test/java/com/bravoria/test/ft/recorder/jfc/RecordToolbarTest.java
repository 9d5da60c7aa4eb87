/*
 * Runs the record toolbar and its monitor as real Swing windows. Each test starts recording, works
 * the windows on the event thread through onEdt, and checks visibility, titles, pause state and
 * the script files written on stop. Before each test, setUp clears any windows left behind, points
 * the preferences file into the temporary directory and reloads it. tearDown aborts the toolbar,
 * stops the monitor and disposes every window. One test also launches SmallApp and drives it with
 * java.awt.Robot, so these tests need a display.
 */
package com.bravoria.test.ft.recorder.jfc;

import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.recorder.RecordException;
import com.bravoria.test.ft.recorder.ToolbarUIPreferences;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.*;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program's start, the record toolbar and its monitor, under Xvfb. */
public class RecordToolbarTest {
	@TempDir
	Path dir;
	/**
	 * The temporary directory as a path string, used as the project root by every recorder call.
	 */
	String project;

	/** The application under test: a frame with a button and a text field. */
	public static class SmallApp {
		/**
		 * The frame is built on the event thread. The names "press" and "field" are what find
		 * looks the components up by.
		 */
		public static void main(String[] args) {
			SwingUtilities.invokeLater(() -> {
				JFrame f = new JFrame("Small App");
				f.getContentPane().setLayout(new FlowLayout());
				JButton b = new JButton("Press");
				b.setName("press");
				JTextField t = new JTextField(12);
				t.setName("field");
				f.getContentPane().add(b);
				f.getContentPane().add(t);
				f.setBounds(50, 50, 300, 120);
				f.setVisible(true);
			});
		}
	}

	@BeforeEach
	void setUp() throws Exception {
		// Clears anything left by an earlier test class before this test's own state is set up.
		tearDown();
		project = dir.toString();
		// Set before load, so preferences are read from, and saved to, a file inside this test's
		// temporary directory.
		System.setProperty(UsersPreferences.FILE_PROPERTY, dir.resolve("prefs.xml").toString());
		System.setProperty(MessageDialog.LOG_ONLY, "true");
		UsersPreferences.load();
	}

	@AfterEach
	void tearDown() throws Exception {
		// All on the event thread: abort the toolbar only if it is still recording, stop the
		// monitor, then dispose every window.
		SwingUtilities.invokeAndWait(() -> {
			RecordToolbar rt = recordToolbar();
			if (rt != null && !rt.isStopped())
				rt.abort();
			if (Monitor.getMonitor() != null)
				((Monitor) Monitor.getMonitor()).stop();
			for (Window w : Window.getWindows())
				w.dispose();
		});
		// let the window-closed handlers (which save the preferences) run before the temp dir goes
		SwingUtilities.invokeAndWait(() -> { });
		// A second empty pass waits for any events the first pass's handlers posted in turn.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Runs the callable on the event thread and waits for it. The result and any Exception are
	 * carried back in AtomicReferences, and the exception is rethrown on the calling thread. Must
	 * not be called from the event thread itself, since invokeAndWait rejects that.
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
	 * A depth-first search in component order: each component is tested before its children, and
	 * the first match wins. A null name matches any component of the class.
	 */
	static <T extends Component> T find(Container c, Class<T> cls, String name) {
		for (Component k : c.getComponents()) {
			if (cls.isInstance(k) && (name == null || name.equals(k.getName())))
				return cls.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, cls, name);
				if (t != null) return t;
			}
		}
		return null;
	}

	/**
	 * Skips disposed frames, so a toolbar closed by an earlier test is not returned.
	 */
	static RecordToolbar recordToolbar() {
		for (Frame f : Frame.getFrames())
			if (f instanceof RecordToolbar && f.isDisplayable()) return (RecordToolbar) f;
		return null;
	}

	static void waitFor(Callable<Boolean> cond) throws Exception {
		// Polls up to 100 times at 100 ms, about ten seconds. The assertion after the loop turns a
		// timeout into a failure.
		for (int i = 0; i < 100 && !onEdt(cond); i++) Thread.sleep(100);
		assertTrue(onEdt(cond));
	}

	/**
	 * Clicks the middle of the component, then waits until the robot's events have been processed.
	 */
	static void click(Robot robot, Component c) {
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	void startRecordsApplicationClickAndTypingAndStopWritesScript() throws Exception {
		RecordToolbar.main(new String[] { "-script", "Script1", "-project", project });
		Monitor monitor = (Monitor) Monitor.getMonitor();
		// Started from main with no toolbar preference set, the monitor is shown and the toolbar
		// is hidden.
		assertTrue(onEdt(() -> monitor.isVisible() && !recordToolbar().isVisible()));
		JTextPane text = onEdt(() -> find(monitor.getContentPane(), JTextPane.class, null));
		assertTrue(onEdt(() -> text.getText().contains("Getting started")));

		Toolbar toolbar = onEdt(() -> find(monitor.getContentPane(), Toolbar.class, null));
		// The application is started through the toolbar, so the recorder records it as a startApp
		// call.
		onEdt(() -> { toolbar.startApplication(SmallApp.class.getName()); return null; });
		waitFor(() -> text.getText().contains("startApp"));

		Robot robot = new Robot();
		robot.setAutoDelay(30);
		waitFor(() -> { for (Frame f : Frame.getFrames()) if ("Small App".equals(f.getTitle()) && f.isShowing()) return true; return false; });
		Frame app = null;
		for (Frame f : Frame.getFrames()) if ("Small App".equals(f.getTitle())) app = f;
		// An effectively final copy, so the lambdas below can capture it.
		Frame aut = app;
		robot.waitForIdle();
		click(robot, onEdt(() -> find(aut, JButton.class, "press")));
		waitFor(() -> text.getText().contains("click"));
		click(robot, onEdt(() -> find(aut, JTextField.class, "field")));
		// The two key presses reach the focused field and are recorded as inputKeys("hi").
		for (int k : new int[] { KeyEvent.VK_H, KeyEvent.VK_I }) { robot.keyPress(k); robot.keyRelease(k); }
		robot.waitForIdle();

		// Stop writes the script, helper and map, and removes the monitor, which the asserts below
		// rely on.
		onEdt(() -> { find(toolbar, AbstractButton.class, Toolbar.STOP).doClick(); return null; });
		assertTrue(text.getText().contains("inputKeys"), text.getText());
		ScriptDefinition def = ScriptDefinition.load(ScriptDefinition.getFile(project, "Script1"));
		assertNotNull(def);
		String script = read(def.getScriptFile());
		assertTrue(script.contains("startApp(\"" + SmallApp.class.getName() + "\")"), script);
		assertTrue(script.contains(".click(") && script.contains("inputKeys(\"hi\")"), script);
		assertTrue(script.indexOf("startApp") < script.indexOf(".click("), script);
		assertTrue(def.getScriptHelperFile().isFile());
		assertTrue(new File(project, def.getMapName()).isFile());
		assertNull(Monitor.getMonitor());
	}

	@Test
	void pauseAndResumeFromTheToolbarShowInBothWindows() throws Exception {
		TestContextClient.create(project);
		// With the visible preference set, start shows the toolbar instead of the monitor, the
		// reverse of the dock test below.
		ToolbarUIPreferences.getToolbarUIPreferences().setVisible(true);
		RecordToolbar rt = onEdt(() -> new RecordToolbar("java"));
		onEdt(() -> { rt.start("Script2", project, true, 0, null, null, null, true, null); return null; });
		Monitor monitor = (Monitor) Monitor.getMonitor();
		assertTrue(onEdt(() -> rt.isVisible() && !monitor.isVisible()));
		AbstractButton pause = find(rt.toolbar, AbstractButton.class, Toolbar.PAUSE);

		// The pause button toggles. Pausing changes the toolbar title, its monitor status label,
		// the monitor title and the monitor's paused state together.
		onEdt(() -> { pause.doClick(); return null; });
		assertTrue(rt.isPaused() && pause.isSelected());
		assertEquals(Message.fmt("recordtoolbar.titlebar_text.paused"), rt.getTitle());
		assertEquals(Message.fmt("monitor.titlebar_text.paused"), rt.monitorStatusText.getText());
		assertEquals(Message.fmt("monitor.titlebar_text.paused"), monitor.getTitle());
		assertTrue(monitor.isPaused());

		onEdt(() -> { pause.doClick(); return null; });
		assertFalse(rt.isPaused() || pause.isSelected());
		assertEquals(Message.fmt("recordtoolbar.titlebar_text.recording"), rt.getTitle());
		assertEquals(Message.fmt("monitor.titlebar_text.recording"), rt.monitorStatusText.getText());
		assertEquals(Message.fmt("monitor.titlebar_text.recording"), monitor.getTitle());
		onEdt(() -> { rt.stop(); return null; });
		assertTrue(rt.isStopped());
	}

	@Test
	void dockSwitchesWindowsAndClosingTheMonitorWritesTheScript() throws Exception {
		TestContextClient.create(project);
		RecordToolbar rt = onEdt(() -> new RecordToolbar("java"));
		onEdt(() -> { rt.start("Script3", project, true, 0, null, null, null, true, null); return null; });
		Monitor monitor = (Monitor) Monitor.getMonitor();
		assertTrue(onEdt(() -> monitor.isVisible() && !rt.isVisible()));

		// Docking swaps the visible window and stores the toolbar-visible preference.
		onEdt(() -> { find(monitor.getContentPane(), AbstractButton.class, Monitor.DOCK_TOOLBAR).doClick(); return null; });
		assertTrue(onEdt(() -> rt.isVisible() && !monitor.isVisible()));
		assertTrue(ToolbarUIPreferences.getToolbarUIPreferences().isVisible());

		onEdt(() -> { find(rt.toolbar, AbstractButton.class, Toolbar.DISPLAY_MONITOR).doClick(); return null; });
		assertTrue(onEdt(() -> monitor.isVisible() && !rt.isVisible()));

		// Closing the monitor window stops recording, writes the script and clears the monitor.
		onEdt(() -> { monitor.dispatchEvent(new WindowEvent(monitor, WindowEvent.WINDOW_CLOSING)); return null; });
		assertTrue(rt.isStopped());
		assertNull(Monitor.getMonitor());
		ScriptDefinition def = ScriptDefinition.load(ScriptDefinition.getFile(project, "Script3"));
		assertTrue(def.getScriptFile().isFile() && def.getScriptHelperFile().isFile());
	}

	@Test
	void refusedWhileAModalDialogIsOpen() throws Exception {
		// The dialog is modal, so setVisible blocks; it is shown later through invokeLater and
		// waited for.
		JDialog dialog = onEdt(() -> new JDialog((Frame) null, "Busy", true));
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		waitFor(dialog::isShowing);
		// While the modal dialog is open, construction throws. The message starts with the
		// localized refusal and ends with the dialog's title, and no monitor is created.
		RecordException e = assertThrows(RecordException.class, () -> onEdt(() -> new RecordToolbar("java")));
		assertTrue(e.getMessage().startsWith(Message.fmt("record.abort.open_modal_dialog")));
		assertTrue(e.getMessage().endsWith("Busy"));
		assertNull(Monitor.getMonitor());
	}
}
