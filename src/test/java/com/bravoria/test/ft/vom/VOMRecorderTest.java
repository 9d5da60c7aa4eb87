/*
 * Checks the visual object maps (.vmap files) and PNG snapshots kept for a Swing window named
 * "Login", in the folder VisualObjectMapUtil.getImageDir gives for a temporary project. The setup
 * enables the map option through a system property and shows the frame at the screen origin;
 * recordClickOnOk records one real click on OK into a new script, and VOMRecorder is also called
 * directly on the button to process its window. withText finds a mapped object by its text. The
 * teardown clears the option, aborts ActionRecorder and disposes every window.
 */
package com.bravoria.test.ft.vom;

import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.ActionRecorder;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.sys.RegisteredObjectReference;

import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Visual object maps and snapshots of the windows a model script records. */
public class VOMRecorderTest {
	/**
	 * The project directory, new for each test.
	 */
	@TempDir
	File project;
	private JFrame frame;
	private JPanel panel;
	private JButton ok;
	private Robot robot;

	/** An undecorated frame "Login" at the screen's origin with an OK button. */
	@BeforeEach
	public void showFrame() throws Exception {
		// Set before anything records; the last test turns it to "false" to show that nothing is
		// written then.
		System.setProperty(VisualObjectMapUtil.VOM_ENABLE_OPTION, "true");
		robot = new Robot();
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame("Login");
			frame.setUndecorated(true);
			panel = new JPanel(null);
			ok = new JButton("OK");
			// The map must record these bounds as the OK button's rectangle, "20,30,80,25".
			ok.setBounds(20, 30, 80, 25);
			panel.add(ok);
			frame.setContentPane(panel);
			// Undecorated at the origin, so screen coordinates equal the frame's own; a 240 pixel
			// wide frame gives a 240 pixel wide snapshot.
			frame.setBounds(0, 0, 240, 160);
			frame.setVisible(true);
		});
		idle();
	}

	@AfterEach
	public void disposeFrame() throws Exception {
		System.clearProperty(VisualObjectMapUtil.VOM_ENABLE_OPTION);
		ActionRecorder.abort();
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/**
	 * Waits for the robot, flushes the EDT, pauses 100 ms, then waits for the robot again, so
	 * clicks and repaints are done before anything is checked.
	 */
	private void idle() throws Exception {
		robot.waitForIdle();
		SwingUtilities.invokeAndWait(() -> {});
		Thread.sleep(100);
		robot.waitForIdle();
	}

	/** Records a click on OK into a new script; isNotModel as Recorder.start takes it. */
	private void recordClickOnOk(String script, boolean isNotModel) throws Exception {
		Recorder r = new Recorder("java");
		r.start(script, project.getPath(), true, -1, null, null, null, isNotModel, null);
		// The point (60, 42) lies inside the OK button, which spans 20 to 100 across and 30 to 55
		// down.
		robot.mouseMove(60, 42);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle();
		r.stop();
	}

	private File vom(String name) {
		return new File(VisualObjectMapUtil.getImageDir(project.getPath()), name);
	}

	/**
	 * Depth-first search by the "text" property; returns the first match, or null when none has
	 * that text.
	 */
	private static IMappedTestObject withText(IMappedTestObject mto, String text) {
		if (text.equals(mto.getProperty("text")))
			return mto;
		IMappedTestObject[] children = mto.getChildren();
		for (int i = 0; i < children.length; i++) {
			IMappedTestObject found = withText(children[i], text);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void modelRecordingKeepsTheWindowsMapImageAndTopLevelEntry() throws Exception {
		// false is passed as isNotModel, so this is a model recording, which writes visual maps.
		recordClickOnOk("tests.Script1", false);

		ObjectMap map = ObjectMap.load(vom("JFrame_Login.vmap"));
		IMappedTestObject window = map.getTopLevelObjects()[0];
		assertEquals("Login", window.getProperty("title"));
		assertEquals("20,30,80,25", withText(window, "OK").getProperty(VisualObjectMapUtil.RECTANGLE_PROPERTY));
		assertEquals(240, ImageIO.read(vom("JFrame_Login.png")).getWidth());

		// The top-level map has one entry for the window, whose unique id matches the window's
		// file names.
		ObjectMap top = ObjectMap.load(new File(VisualObjectMapUtil.getTopLevelVOM(project.getPath())));
		assertEquals(1, top.getTopLevelObjects().length);
		assertEquals("JFrame_Login", top.getTopLevelObjects()[0].getProperty("#uniqueid"));
		assertEquals("Login", top.getTopLevelObjects()[0].getProperty("title"));
	}

	@Test
	public void aWindowSeenAgainIsMergedAndSnappedOnlyWhenItChanged() throws Exception {
		RegisteredObjectReference ref = new RegisteredObjectReference(ok);
		// The first pass maps the window and takes its base snapshot before the Cancel button
		// exists.
		new VOMRecorder(project.getPath(), false).processVisualObjectMapForWizards(ref);
		SwingUtilities.invokeAndWait(() -> {
			JButton cancel = new JButton("Cancel");
			cancel.setBounds(120, 30, 90, 25);
			panel.add(cancel);
			panel.repaint();
		});
		idle();

		// The second pass merges the new Cancel button under the same window, with snapshot id "1"
		// and its own rectangle; OK keeps no snapshot property, and the next id becomes "2".
		new VOMRecorder(project.getPath(), false).processVisualObjectMapForWizards(ref);
		ObjectMap map = ObjectMap.load(vom("JFrame_Login.vmap"));
		IMappedTestObject window = map.getTopLevelObjects()[0];
		IMappedTestObject cancel = withText(window, "Cancel");
		assertSame(window, cancel.getParent());
		assertEquals("1", cancel.getProperty(VisualObjectMapUtil.SNAPSHOT_PROPERTY));
		assertEquals("120,30,90,25", cancel.getProperty(VisualObjectMapUtil.RECTANGLE_PROPERTY));
		assertNull(withText(window, "OK").getProperty(VisualObjectMapUtil.SNAPSHOT_PROPERTY));
		assertEquals("2", map.getAttribute(VisualObjectMapUtil.VOM_NEXT_TOP_LEVEL_ID));
		assertTrue(vom("JFrame_Login_1.png").isFile());

		// nothing new: no snapshot, the stored map stays as it is
		new VOMRecorder(project.getPath(), false).processVisualObjectMapForWizards(ref);
		// The folder must hold exactly the three earlier files: an unchanged window adds no
		// snapshot.
		String[] files = vom("").list();
		Arrays.sort(files);
		assertArrayEquals(new String[] { "JFrame_Login.png", "JFrame_Login.vmap", "JFrame_Login_1.png" }, files);
		assertEquals("2", ObjectMap.load(vom("JFrame_Login.vmap")).getAttribute(VisualObjectMapUtil.VOM_NEXT_TOP_LEVEL_ID));
	}

	@Test
	public void nothingIsWrittenForATextScriptOrWithVomDisabled() throws Exception {
		// A text recording, then a model recording with the option set to "false": neither creates
		// the image folder, yet the model file is still written.
		recordClickOnOk("tests.Script1", true);
		System.setProperty(VisualObjectMapUtil.VOM_ENABLE_OPTION, "false");
		recordClickOnOk("tests.Script2", false);
		assertFalse(vom("").exists());
		assertTrue(new File(project, "tests/Script2.xmi").isFile());
	}
}
