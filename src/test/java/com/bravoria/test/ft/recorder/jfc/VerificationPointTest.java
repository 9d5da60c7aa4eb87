/*
 * Drives the record toolbar's verification point and datapool wizard against a small Swing frame,
 * then checks the script, helper, datapool or model files that recording leaves in a temporary
 * project. setUp points user preferences at a file in that directory, sets the MessageDialog
 * log-only property, shows the frame and starts a text recording of Script1 on the EDT. A test
 * opens the wizard through open, hands it a component with select, ends it with finish, and reads
 * the result through script, which stops the recording first. restart swaps in another recording
 * when a test needs a different script or model mode, and tearDown aborts whatever is still
 * recording, stops the monitor and disposes every window.
 */
package com.bravoria.test.ft.recorder.jfc;

import static com.bravoria.test.ft.recorder.jfc.RecordToolbarTest.onEdt;
import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.SelectObjectPreferences;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.ToolbarUIPreferences;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Insert Verification Point and Datapool Driver from the record toolbar, under Xvfb. */
public class VerificationPointTest {
	/**
	 * A fresh directory per test, so scripts, templates and preferences never carry over from one
	 * test to the next.
	 */
	@TempDir
	Path dir;
	/**
	 * The same directory as a string, passed to the toolbar and to every ScriptDefinition lookup.
	 */
	String project;
	/**
	 * The toolbar whose recording the tests drive; restart replaces it.
	 */
	RecordToolbar rt;
	JFrame app;
	JButton button;
	/**
	 * Named "quantity" so the datapool test can expect that name as the column and in the
	 * generated quantityText() call.
	 */
	JTextField field;

	@BeforeEach
	void setUp() throws Exception {
		project = dir.toString();
		// Set before load, so the preferences are read from and written to this test's own file.
		System.setProperty(UsersPreferences.FILE_PROPERTY, dir.resolve("prefs.xml").toString());
		// The refused-name test reads the refusal back from MessageDialog.lastMessage after finish
		// has returned.
		System.setProperty(MessageDialog.LOG_ONLY, "true");
		UsersPreferences.load();
		TestContextClient.create(project);
		// Set before start; the drag test reads a toolbar button's screen location, which Swing
		// gives only for a showing component.
		ToolbarUIPreferences.getToolbarUIPreferences().setVisible(true);
		onEdt(() -> {
			app = new JFrame("Order Form");
			// Undecorated at the screen origin, so screen positions of the button and field follow
			// directly from their bounds.
			app.setUndecorated(true);
			// A null layout keeps the setBounds positions below as given.
			JPanel panel = new JPanel(null);
			button = new JButton("Press");
			button.setBounds(20, 20, 80, 25);
			field = new JTextField("hello");
			field.setName("quantity");
			field.setBounds(20, 60, 100, 25);
			panel.add(button);
			panel.add(field);
			app.setContentPane(panel);
			app.setBounds(0, 0, 200, 120);
			app.setVisible(true);
			rt = new RecordToolbar("java");
			// The argument in the position restart calls isNotModel is true here, so this is a
			// text recording of Script1.
			rt.start("Script1", project, true, 0, null, null, null, true, null);
			// Placed clear of the 200 by 120 frame at the origin, so the drag test's path runs
			// from the toolbar to the field.
			rt.setLocation(300, 300);
			return null;
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Tests that called script() have already stopped the recording, so only an unfinished
			// one is aborted.
			if (!rt.isStopped())
				rt.abort();
			if (Monitor.getMonitor() != null)
				((Monitor) Monitor.getMonitor()).stop();
			for (Window w : Window.getWindows())
				w.dispose();
		});
		// An empty task run after the disposals lets the events they queued be handled before the
		// next test starts.
		SwingUtilities.invokeAndWait(() -> {});
		Thread.sleep(200);
	}

	/** Aborts the recording of setUp and records the script anew, as text or as a model. */
	void restart(String script, boolean isNotModel) throws Exception {
		// The recording started by setUp is aborted and its toolbar disposed in one EDT task,
		// before the new toolbar starts.
		onEdt(() -> { rt.abort(); rt.dispose(); return null; });
		onEdt(() -> {
			rt = new RecordToolbar("java");
			rt.start(script, project, true, 0, null, null, null, isNotModel, null);
			return null;
		});
	}

	/**
	 * Returns the first displayable wizard among all windows, or null; a disposed wizard can still
	 * be listed by Window.getWindows, so isDisplayable filters it out.
	 */
	static VerificationPointWizard wizard() {
		for (Window w : Window.getWindows())
			if (w instanceof VerificationPointWizard && w.isDisplayable()) return (VerificationPointWizard) w;
		return null;
	}

	/** Presses a toolbar button; the wizard opens and recording pauses. */
	VerificationPointWizard open(String action) throws Exception {
		return onEdt(() -> {
			AbstractButton b = RecordToolbarTest.find(rt.toolbar, AbstractButton.class, action);
			b.doClick();
			assertTrue(rt.isPaused());
			return wizard();
		});
	}

	/**
	 * Wraps the component through TestObjectManager and hands it to the wizard; with auto-advance
	 * on, the wizard must move to vpPage, and the name it proposes there is returned.
	 */
	String select(VerificationPointWizard wizard, java.awt.Component c) throws Exception {
		return onEdt(() -> {
			CachedTestObject obj = new TestObjectManager().createCachedTestObject(new GuiTestObject(c));
			wizard.setSelectedObject(obj);
			assertSame(wizard.vpPage, wizard.getCurrentPage());
			return wizard.vpPage.nameField.getText();
		});
	}

	/**
	 * True when the wizard closed after Finish, false when it stayed open because the input was
	 * refused; the second EDT task runs after the click's own task.
	 */
	boolean finish(VerificationPointWizard wizard) throws Exception {
		onEdt(() -> { wizard.finishButton.doClick(); return null; });
		return !onEdt(wizard::isDisplayable);
	}

	/**
	 * Stops the recording first, then finds the script file through the saved ScriptDefinition and
	 * returns its text.
	 */
	String script() throws Exception {
		onEdt(() -> { rt.stop(); return null; });
		ScriptDefinition def = ScriptDefinition.load(ScriptDefinition.getFile(project, "Script1"));
		return new String(Files.readAllBytes(def.getScriptFile().toPath()));
	}

	@Test
	void propertiesVpIsInsertedWithAUniqueNameFromTheProjectTemplateAndAUsedNameIsRefused() throws Exception {
		// A vpName template in the project's templates/java folder; the name the wizard proposes
		// must begin with its literal "custom_" prefix.
		Path template = dir.resolve("templates/java/vpName.template");
		Files.createDirectories(template.getParent());
		Files.write(template, "custom_^%vp:type%".getBytes());
		VerificationPointWizard wizard = open(Toolbar.ADD_VP_OR_ACTION);
		String name = select(wizard, button);
		assertTrue(name.startsWith("custom_"), name);
		assertTrue(finish(wizard));
		RecordToolbarTest.waitFor(() -> !rt.isPaused());

		// The same object again: the first name is now taken, so the wizard proposes it with "_2"
		// appended.
		wizard = open(Toolbar.ADD_VP_OR_ACTION);
		assertEquals(name + "_2", select(wizard, button));
		VerificationPointWizard second = wizard;
		// Typing the used name back in makes Finish refuse; lastMessage is cleared first so the
		// checked message comes from this refusal.
		onEdt(() -> { second.vpPage.nameField.setText(name); return null; });
		MessageDialog.lastMessage = null;
		assertFalse(finish(wizard));
		assertTrue(String.valueOf(MessageDialog.lastMessage[0]).contains(name));
		// A refused wizard stays open and recording stays paused until the wizard is disposed
		// here.
		onEdt(() -> { second.dispose(); return null; });
		RecordToolbarTest.waitFor(() -> !rt.isPaused());

		String script = script();
		// Captures the VP name and the object method from a line such as
		// nameVP(obj()).performTest(); and the second find proves the refused VP added no call.
		Matcher m = Pattern.compile("(\\w+)VP\\((\\w+)\\(\\)\\)\\.performTest\\(\\);").matcher(script);
		assertTrue(m.find(), script);
		assertEquals(name, m.group(1));
		String object = m.group(2);
		assertFalse(m.find(), script);
		ScriptDefinition def = ScriptDefinition.load(ScriptDefinition.getFile(project, "Script1"));
		assertTrue(def.hasVpName(name));
		assertFalse(def.hasVpName(name + "_2"));
		String helper = new String(Files.readAllBytes(def.getScriptHelperFile().toPath()));
		// The helper must hold both the VP method, taking an anchor, and the object method the
		// script line calls.
		assertTrue(helper.contains(name + "VP(TestObject anchor)"), helper);
		assertTrue(helper.contains(object + "()"), helper);
	}

	@Test
	@Timeout(60)
	void datapoolDriverDraggedOntoATextFieldDataDrivesIt() throws Exception {
		// Real mouse input is needed because the datapool driver is inserted by dragging its
		// toolbar button onto a component.
		Robot robot = new Robot();
		robot.setAutoDelay(30);
		robot.waitForIdle();
		AbstractButton dp = onEdt(() -> RecordToolbarTest.find(rt.toolbar, AbstractButton.class, Toolbar.DATAPOOL_DRIVER));
		Point p = onEdt(dp::getLocationOnScreen);
		robot.mouseMove(p.x + 5, p.y + 5);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Ten steps of 30 left and 25 up with the button held make the press a drag rather than a
		// click before the pointer reaches the field.
		for (int i = 1; i <= 10; i++)
			robot.mouseMove(p.x + 5 - i * 30, p.y + 5 - i * 25);
		Point f = onEdt(field::getLocationOnScreen);
		robot.mouseMove(f.x + 10, f.y + 10);
		// The pointer rests over the field before release, so the drop lands on the field.
		robot.waitForIdle();
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Polls until a wizard exists and has taken the dropped-on field as its selected object.
		RecordToolbarTest.waitFor(() -> wizard() != null && wizard().getSelectedObject() != null);
		VerificationPointWizard wizard = onEdt(VerificationPointTest::wizard);
		assertSame(wizard.dpPage, onEdt(wizard::getCurrentPage));
		// The proposed column comes from the field's name, "quantity".
		assertEquals("quantity", onEdt(() -> wizard.dpPage.columnField.getText()));
		assertTrue(finish(wizard));
		RecordToolbarTest.waitFor(() -> !rt.isPaused());

		String script = script();
		assertTrue(script.contains("Data Driven Code inserted on"), script);
		assertTrue(script.contains("quantityText().inputKeys(dpString(\"quantity\"));"), script);
		ScriptDefinition def = ScriptDefinition.load(ScriptDefinition.getFile(project, "Script1"));
		// The datapool file is found by the name stored in the script definition, relative to the
		// project directory.
		String datapool = new String(Files.readAllBytes(new File(project, def.getDatapoolName()).toPath()));
		assertTrue(datapool.contains("<variable name=\"quantity\"/>"), datapool);
		// The field's text at drop time, "hello", is stored as the variable's value.
		assertTrue(datapool.contains("value=\"hello\""), datapool);
	}

	@Test
	void withoutAutoAdvanceTheSelectionPageStaysAndCancelInsertsNothingAndLeavesAPauseAsItWas() throws Exception {
		// Recording is paused before the wizard opens, so the test can check that cancelling
		// leaves that pause in place.
		onEdt(() -> { RecordToolbarTest.find(rt.toolbar, AbstractButton.class, Toolbar.PAUSE).doClick(); return null; });
		SelectObjectPreferences.getSelectObjectPreferences().setAutoAdvance(false);
		// With auto-advance off, choosing an object must leave the wizard on selectPage, with Next
		// enabled and Finish not yet.
		VerificationPointWizard wizard = open(Toolbar.ADD_VP_OR_ACTION);
		onEdt(() -> {
			wizard.setSelectedObject(new CachedTestObject(new GuiTestObject(button)));
			assertSame(wizard.selectPage, wizard.getCurrentPage());
			assertTrue(wizard.nextButton.isEnabled() && !wizard.finishButton.isEnabled());
			return null;
		});
		// Turned back on at once; select in the other tests asserts the wizard reaches vpPage,
		// which this test shows needs auto-advance.
		SelectObjectPreferences.getSelectObjectPreferences().setAutoAdvance(true);
		onEdt(() -> { wizard.cancelButton.doClick(); return null; });
		// An empty EDT task runs after everything the cancel queued, so the pause check below sees
		// its outcome.
		onEdt(() -> null);
		assertTrue(onEdt(rt::isPaused));
		assertFalse(script().contains("performTest"));
	}

	@Test
	void regionImageVpNeedsARegion() throws Exception {
		VerificationPointWizard wizard = open(Toolbar.ADD_VP_OR_ACTION);
		select(wizard, button);
		// Image mode with the region option; Finish is refused until a region is set, then
		// accepted with the 2,3,10,5 rectangle.
		onEdt(() -> { wizard.vpPage.imageButton.doClick(); wizard.vpPage.regionButton.doClick(); return null; });
		assertFalse(finish(wizard));
		onEdt(() -> { wizard.vpPage.regionView.region = new java.awt.Rectangle(2, 3, 10, 5); return null; });
		assertTrue(finish(wizard));
		// The object method is named pressButton, after the button's text "Press".
		assertTrue(script().contains("VP(pressButton()).performTest();"));
	}

	@Test
	void inModelModeTheModelGetsTheVpMethodAndItsPerformTest() throws Exception {
		// Recording Script2 as a model, so the VP goes into Script2.xmi in the project directory
		// rather than straight into text.
		restart("Script2", false);
		VerificationPointWizard wizard = open(Toolbar.ADD_VP_OR_ACTION);
		String name = select(wizard, button);
		assertTrue(finish(wizard));
		RecordToolbarTest.waitFor(() -> !rt.isPaused());
		onEdt(() -> { rt.stop(); return null; });
		String model = new String(Files.readAllBytes(new File(project, "Script2.xmi").toPath()));
		// The model must hold a VPMethod entry, and it must come before the VPPerformTest entry.
		assertTrue(model.indexOf("VPMethod") >= 0 && model.indexOf("VPMethod") < model.indexOf("VPPerformTest"), model);
		assertTrue(model.contains(name + "VP"), model);
	}

	@Test
	void aTextRecordingBesideAStaleModelFileGetsOnlyThePerformTestLine() throws Exception {
		// An empty Script1.xmi sits beside a text recording of Script1 before it starts.
		Files.write(dir.resolve("Script1.xmi"), new byte[0]);
		restart("Script1", true);
		VerificationPointWizard wizard = open(Toolbar.ADD_VP_OR_ACTION);
		select(wizard, button);
		assertTrue(finish(wizard));
		String script = script();
		assertTrue(script.contains("VP(pressButton()).performTest();"), script);
		// Only the performTest call is written; no bare VP(pressButton()); statement appears.
		assertFalse(script.contains("VP(pressButton());"), script);
	}

	@Test
	void vbPropertiesShowDotNetValueClasses() {
		JButton b = new JButton("Press");
		b.setBackground(new Color(1, 2, 3));
		GetPropTableModel model = new GetPropTableModel();
		Hashtable properties = new Hashtable();
		properties.put("background", b.getBackground());
		properties.put("text", "a[b]");
		// With "vb" as the language, the colour is shown as a System.Drawing.Color value, while
		// the text "a[b]" keeps its brackets unchanged.
		model.populateModel(new CachedTestObject(new GuiTestObject(b)), properties, "vb");
		assertEquals("System.Drawing.Color[r=1,g=2,b=3]", model.getValueAt(0, 1));
		assertEquals("a[b]", model.getValueAt(1, 1));
	}
}
