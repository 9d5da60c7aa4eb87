/*
 * Records against a real, undecorated Swing frame in this JVM, driven by java.awt.Robot. Full
 * Recorder sessions write a script, map and helper into a temp project, with cases for pause,
 * abort and clicks on the toolbar's own window. ActionRecorder runs with a stub or the real
 * low-level recorder and feeds a KeepingSession. Object capture and hit testing go through
 * TestObjectManager. Each test starts with a fresh frame at the screen origin, so frame
 * coordinates are screen coordinates, and ends by aborting ActionRecorder and disposing every
 * window.
 */
package com.bravoria.test.ft.recorder;

import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.jfc.CaptureTestObject;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.graphical.Highlighter;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;

import com.bravoria.test.ft.examples.IdeHostExample;
import com.bravoria.test.ft.recorder.jfc.RecordToolbar;
import com.bravoria.test.ft.recorder.jfc.Toolbar;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Recording clicks and typing in a Swing frame of this JVM, and picking an object under the mouse. */
public class RecordingTest {
	private JFrame frame;
	private Robot robot;

	/**
	 * An undecorated frame at the screen's origin holding buttons One, Two, Three and a text field;
	 * windows other tests left are disposed first, so none covers it.
	 */
	@BeforeEach
	public void showFrame() throws Exception {
		disposeWindows();
		robot = new Robot();
		// Each robot event is followed by a 30 ms pause.
		robot.setAutoDelay(30);
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame("Order Form");
			frame.setUndecorated(true);
			JPanel panel = new JPanel(null);
			// The layout fixes the click points: (100,200) hits One, (130,220) hits Two, and
			// (240,30) hits Three. (40,70) lands in the field at (20,10) from its corner, which is
			// the atPoint(20, 10) the tests expect.
			add(panel, new JButton("One"), 90, 190, 20, 20);
			add(panel, new JButton("Two"), 120, 215, 20, 15);
			add(panel, new JButton("Three"), 200, 20, 80, 25);
			JTextField field = new JTextField();
			field.setName("quantity");
			add(panel, field, 20, 60, 100, 25);
			frame.setContentPane(panel);
			// With no decorations and the frame at 0,0, panel coordinates equal screen
			// coordinates.
			frame.setBounds(0, 0, 300, 260);
			frame.setVisible(true);
		});
		idle();
	}

	private static void add(JPanel panel, Component c, int x, int y, int w, int h) {
		c.setBounds(x, y, w, h);
		panel.add(c);
	}

	@AfterEach
	public void disposeWindows() throws Exception {
		// Any recording still active, for instance after a failed assertion, is aborted before its
		// windows are disposed.
		ActionRecorder.abort();
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/**
	 * Waits for the robot's events, flushes the event queue with an empty invokeAndWait, pauses
	 * 100 ms and waits again. This lets listeners see every robot event before the test asserts.
	 */
	private void idle() throws Exception {
		robot.waitForIdle();
		SwingUtilities.invokeAndWait(() -> {});
		Thread.sleep(100);
		robot.waitForIdle();
	}

	private void click(int x, int y) throws Exception {
		robot.mouseMove(x, y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle();
	}

	/** A session that keeps what it is handed. */
	static class KeepingSession implements ISession {
		Vector specs = new Vector();
		public void start(IScript s, String p, boolean c, int i, ObjectMap m) {}
		public int stop() { return 0; }
		public void abort() {}
		public void addMethodSpecification(MethodSpecification action) { specs.add(action); }
		public void addMethodSpecification(MethodSpecification[] actions) {}
		public void writeSessionCache() {}
		public String getMonitorImage(MethodSpecification action) { return null; }
		public String getScriptName() { return null; }
		public String getProjectName() { return null; }
	}

	@TempDir
	File dir;

	private String read(String path) throws Exception {
		return Files.readString(new File(dir, path).toPath());
	}

	/** @return the lines recorded into testMain of tests/Script1.java */
	private String recordedLines() throws Exception {
		// Takes the text between the first "{" after "testMain" and the next "}". It trims the
		// result and collapses whitespace around line breaks, so "  a();\n    b();" becomes
		// "a();\nb();" whatever the indentation.
		String script = read("tests/Script1.java");
		int body = script.indexOf("{", script.indexOf("testMain"));
		return script.substring(body + 1, script.indexOf("}", body)).trim().replaceAll("\\s*\n\\s*", "\n");
	}

	@Test
	public void clicksAndTypingAreRecordedIntoANewScript() throws Exception {
		Recorder r = new Recorder("java");
		// Passing true with line -1 creates the script as the recording starts.
		r.start("tests.Script1", dir.getPath(), true, -1, null, null, null, true, null);
		click(100, 200);
		click(40, 70);
		type("hi");
		idle();
		r.stop();
		// A window context comment comes once before the first action. The field, named quantity,
		// becomes quantityText, and its click keeps the point inside the field.
		assertEquals("// Window Context: Order Form\noneButton().click();\nquantityText().click(atPoint(20, 10));\n"
				+ "quantityText().inputKeys(\"hi\");", recordedLines());
		String map = read("resources/tests/Script1.map");
		// The map must hold the frame's title, the button's text and the field's name.
		for (String property : new String[] { "value=\"Order Form\"", "value=\"One\"", "value=\"quantity\"" })
			assertTrue(map.contains(property), property);
		String helper = read("resources/tests/Script1Helper.java");
		assertTrue(helper.contains("protected GuiTestObject oneButton()"));
		assertTrue(helper.contains("protected GuiTestObject quantityText()"));
	}

	@Test
	public void clicksWhilePausedAreNotRecorded() throws Exception {
		Recorder r = new Recorder("java");
		r.start("tests.Script1", dir.getPath(), true, -1, null, null, null, true, null);
		click(100, 200);
		r.pause();
		// This click on Two happens while paused and must not appear in the script.
		click(130, 220);
		r.resume();
		click(240, 30);
		r.stop();
		assertEquals("// Window Context: Order Form\noneButton().click();\nthreeButton().click();", recordedLines());
	}

	@Test
	public void abortLeavesTheScriptAsCreated() throws Exception {
		Recorder r = new Recorder("java");
		r.createScript("tests.Script1", dir.getPath(), null, null, null, null, null, null, true);
		String created = read("tests/Script1.java");
		// The start line is two below testMain's declaration, inside its body, in the script just
		// created.
		int line = created.substring(0, created.indexOf("testMain")).split("\n").length + 2;
		r.start("tests.Script1", dir.getPath(), false, line, null, null, null, true, null);
		click(100, 200);
		r.abort();
		// After abort the file must equal, character for character, the text read right after
		// creation.
		assertEquals(created, read("tests/Script1.java"));
	}

	@Test
	public void clicksOnTheRecordersOwnWindowAreNotRecorded() throws Exception {
		RecordToolbar rt = new RecordToolbar("java");
		rt.start("tests.Script1", dir.getPath(), true, -1, null, null, null, true, null);
		AbstractButton stop = IdeHostExample.findToolbarButton(Toolbar.STOP);
		// Moving the toolbar to (350,300) puts it clear of the 300x260 frame, so clicking STOP
		// cannot hit the frame.
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(stop).setLocation(350, 300));
		idle();
		click(100, 200);
		Point p = stop.getLocationOnScreen();
		click(p.x + stop.getWidth() / 2, p.y + stop.getHeight() / 2);
		// The click on STOP must stop recording without itself being recorded.
		assertTrue(rt.isStopped());
		assertEquals("// Window Context: Order Form\noneButton().click();", recordedLines());
	}

	@Test
	public void stubClicksAreRecordedOnTheButtonsUnderThem() throws Exception {
		KeepingSession session = new KeepingSession();
		ActionRecorder.start(session, new LowLevelRecorderStub(), 1, new SpyMap(1), true);
		// ActionRecorder.stop is called only after the stub reports it has finished. The stub's
		// two clicks must resolve to buttons One and Two.
		LowLevelRecorderStub.waitForEnd();
		ActionRecorder.stop();
		assertEquals(2, session.specs.size());
		String[] texts = { "One", "Two" };
		for (int i = 0; i < 2; i++) {
			MethodSpecification spec = (MethodSpecification) session.specs.get(i);
			assertEquals(2, spec.getSpecificationType());
			assertEquals("click", spec.getMethod());
			IMappedTestObject button = (IMappedTestObject) spec.getObject();
			assertEquals(texts[i], button.getProperty("text"));
			assertEquals("Order Form", button.getParent().getProperty("title"));
			// The parent chain is button, then frame, then null: the frame is the top of the
			// recorded hierarchy.
			assertNull(button.getParent().getParent());
		}
	}

	@Test
	public void typingIsFlushedBeforeTheNextClickAndAtStop() throws Exception {
		KeepingSession session = new KeepingSession();
		SpyMap spyMap = new SpyMap(2);
		ActionRecorder.start(session, new com.bravoria.test.ft.sys.graphical.LowLevelRecorder(), 2, spyMap, true);
		click(40, 70);
		type("ab{");
		robot.keyPress(KeyEvent.VK_ENTER);
		robot.keyRelease(KeyEvent.VK_ENTER);
		// Clicking Three must first flush the text typed into the field, giving click then
		// inputKeys. The "c" typed afterwards is flushed by stop.
		click(240, 30);
		type("c");
		idle();
		ActionRecorder.stop();
		String[] expected = { "click", "inputKeys", "click", "inputKeys" };
		assertEquals(expected.length, session.specs.size());
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], ((MethodSpecification) session.specs.get(i)).getMethod());
		MethodSpecification atPoint = (MethodSpecification) ((MethodSpecification) session.specs.get(0)).getArgs()[0];
		assertEquals("atPoint", atPoint.getMethod());
		// The field sits at (20,60) and was clicked at (40,70), so the point is (20,10).
		assertArrayEquals(new Object[] { 20, 10 }, atPoint.getArgs());
		// The typed brace is written as "{{}" and Enter as "{ENTER}", so typing "ab{" then Enter
		// gives "ab{{}{ENTER}".
		assertEquals("ab{{}{ENTER}", ((MethodSpecification) session.specs.get(1)).getArgs()[0]);
		// The click on Three carries no arguments, unlike the field click with its point.
		assertEquals(0, ((MethodSpecification) session.specs.get(2)).getArgs().length);
		assertEquals("quantity", ((IMappedTestObject) ((MethodSpecification) session.specs.get(1)).getObject()).getProperty("name"));
		assertEquals("Three", ((IMappedTestObject) ((MethodSpecification) session.specs.get(3)).getObject()).getProperty("text"));
		// frame, field, button
		assertEquals(3, spyMap.getObjects().length);
	}

	private void type(String text) {
		for (char c : text.toCharArray()) {
			// Only '{' needs Shift, pressed with the open-bracket key; every other character uses
			// its extended key code.
			boolean shift = c == '{';
			int code = shift ? KeyEvent.VK_OPEN_BRACKET : KeyEvent.getExtendedKeyCodeForChar(c);
			if (shift)
				robot.keyPress(KeyEvent.VK_SHIFT);
			robot.keyPress(code);
			robot.keyRelease(code);
			if (shift)
				robot.keyRelease(KeyEvent.VK_SHIFT);
		}
	}

	@Test
	public void captureHighlightsTheObjectUnderTheMouseAndCachesTheClickedOne() throws Exception {
		CaptureTestObject capture = new CaptureTestObject(new TestObjectManager(), new TopLevelWindow(null));
		SwingUtilities.invokeAndWait(() -> capture.doCapture());
		// The mouse rests over Three for 700 ms so the highlight has time to appear before the
		// edge windows are collected.
		robot.mouseMove(230, 30);
		Thread.sleep(700);
		idle();
		Rectangle highlight = null;
		for (Window w : Window.getWindows())
			if (w instanceof Highlighter.Edge && w.isVisible())
				highlight = highlight == null ? w.getBounds() : highlight.union(w.getBounds());
		// The union of the visible edges is Three's bounds (200,20,80,25) grown by 3 px on each
		// side: 200-3=197, 20-3=17, 80+6=86, 25+6=31.
		assertEquals(new Rectangle(197, 17, 86, 31), highlight);
		click(240, 30);
		capture.waitForCaptureToComplete();
		CachedTestObject picked = capture.getCapturedTestObject();
		assertEquals("javax.swing.JButton", picked.getObjectClassName());
		assertEquals("Three", picked.getRecognitionProperties().get("text"));
		// The captured image is as wide as Three, which is 80 px.
		assertEquals(80, picked.getImage().getWidth());
	}

	@Test
	public void cancelledCaptureGivesNoObject() throws Exception {
		CaptureTestObject capture = new CaptureTestObject(new TestObjectManager(), new TopLevelWindow(null));
		// a capture before it leaves nothing behind
		SwingUtilities.invokeAndWait(() -> capture.doCapture());
		click(240, 30);
		capture.waitForCaptureToComplete();
		// The capture is cancelled with Escape over Three, so it must give no object rather than
		// the one picked before.
		SwingUtilities.invokeAndWait(() -> capture.doCapture());
		robot.mouseMove(240, 30);
		robot.keyPress(KeyEvent.VK_ESCAPE);
		robot.keyRelease(KeyEvent.VK_ESCAPE);
		idle();
		capture.waitForCaptureToComplete();
		assertNull(capture.getCapturedTestObject());
	}

	@Test
	public void objectAtPointSkipsLayoutPanesAndRecognisesByClassIndex() throws Exception {
		// (150,150) lies on no child of the panel. The hit resolves to the frame, so the layout
		// panel itself is skipped.
		GuiTestObject onPanel = (GuiTestObject) new TestObjectManager().getObjectAtPoint(150, 150, true);
		assertSame(frame, onPanel.getObject());
		GuiTestObject two = (GuiTestObject) new TestObjectManager().getObjectAtPoint(130, 220, false);
		// Two is the second JButton added to the panel and gets class index 1.
		assertEquals(1, two.getRecognitionProperties().get(".classIndex"));
		assertSame(frame, two.getParent().getObject());
		// With the frame at the origin and Two fully visible, the clipped rectangle starts at
		// Two's own bounds.
		assertEquals(new Point(120, 215), two.getClippedScreenRectangle().getLocation());
	}
}
