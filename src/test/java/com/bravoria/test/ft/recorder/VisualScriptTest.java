/*
 * Checks model-based Java scripts end to end: a script is created and recorded into, then its
 * Script1.xmi model is read back through EMF. Actions are built from SpyMappedTestObject spies and
 * MethodSpecification factories and passed to Recorder.insertAction; stop or pause writes the
 * model to disk. The checks cover grouping by top-level window, the pause comment, datapool
 * inheritance, static calls, refusal to record over a broken model, monitor text, and renaming
 * through VisualScriptModelIo. The shared recorder field lets record() hand its Recorder to each
 * test.
 */
package com.bravoria.test.ft.recorder;

import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.ibm.rational.test.ft.visualscript.*;
import com.ibm.rational.test.ft.visualscript.common.CommonFactory;
import com.ibm.rational.test.ft.visualscript.common.DP;
import com.ibm.rational.test.ft.visualscript.common.TopLevelWindowGroup;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Hashtable;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Model-based Java scripts: the visual script model file as the recorder writes and reads it. */
public class VisualScriptTest {

	@TempDir
	File dir;

	private Recorder recorder;

	@AfterEach
	void stopRecorder() {
		// Ends any recording that a failed assertion left running, so the next test starts without
		// one.
		ActionRecorder.abort();
	}

	/** A new model-based script "Script1", then recording into it after its insertion comment. */
	private Recorder record() throws Exception {
		recorder = new Recorder("java");
		recorder.createScript("Script1", dir.getPath(), null, null, null, null, null, null, false);
		// Position 1 counts model elements in pre-order from 1, so recording continues right after
		// the insertion comment.
		recorder.start("Script1", dir.getPath(), false, 1, null, null, null, false, null);
		return recorder;
	}

	private RFTScript load() throws Exception {
		// A new ResourceSet on each call re-reads the file, so the test sees what the recorder
		// saved rather than a cached model.
		Resource r = new ResourceSetImpl().createResource(URI.createFileURI(new File(dir, "Script1.xmi").getPath()));
		r.load(Collections.EMPTY_MAP);
		return (RFTScript) r.getContents().get(0);
	}

	/**
	 * Every spy reports the JButton class. Description and role vary, and the parent chain decides
	 * which top-level window an action belongs to.
	 */
	private static SpyMappedTestObject object(String text, String role, SpyMappedTestObject parent) {
		SpyMappedTestObject mto = new SpyMappedTestObject("javax.swing.JButton", null, parent);
		mto.setDescription(text);
		mto.setRole(role);
		return mto;
	}

	private static MethodSpecification click(SpyMappedTestObject mto) {
		// The point becomes "at (10, 20)" in the monitor and an atPoint argument in the model.
		return MethodSpecification.proxyMethod(mto, "click", new Object[] { new Point(10, 20) });
	}

	@Test
	void createScriptWritesTheModelHeaderAndInsertionComment() throws Exception {
		// The dotted name puts the model in tests/Script1.xmi with the package "tests".
		new Recorder("java").createScript("tests.Script1", dir.getPath(), null, null, null, null, null, null, false);
		Resource r = new ResourceSetImpl().createResource(URI.createFileURI(new File(dir, "tests/Script1.xmi").getPath()));
		r.load(Collections.EMPTY_MAP);
		RFTScript script = (RFTScript) r.getContents().get(0);
		assertEquals("Script1", script.getName());
		assertEquals("tests", script.getPackage());
		assertEquals(System.getProperty("user.name"), script.getUserName());
		assertFalse(script.getDate().equals(""));
		Comment insertion = (Comment) script.getTestElements().get(0);
		assertEquals("Comment", insertion.getElementType());
		assertTrue(insertion.getValue().contains("TODO Insert code here"), insertion.getValue());
		ScriptDefinition def = ScriptDefinition.load(dir.getPath(), "tests.Script1");
		assertTrue(def.getScriptHelperFile().isFile());
	}

	@Test
	void eachWindowGetsAGroupAndStartAppClosesIt() throws Exception {
		// Neither object has a parent, so each one is its own top-level window.
		SpyMappedTestObject main = object("Order Form", "frame", null);
		SpyMappedTestObject dialog = object("Confirm", "dialog", null);
		record();
		recorder.insertAction(click(object("OK", "push button", main)));
		recorder.insertAction(MethodSpecification.proxyMethod(object("Name", "text", main), "inputKeys", new Object[] { "abc" }));
		recorder.insertAction(click(object("Yes", "push button", dialog)));
		// The startApp script call goes at the top level and ends the current group. The later
		// Cancel on main therefore opens a new group.
		recorder.insertAction(MethodSpecification.scriptMethod("startApp", new Object[] { "app.Main" }));
		recorder.insertAction(click(object("Cancel", "push button", main)));
		recorder.stop();

		RFTScript script = load();
		EList top = script.getTestElements();
		// The elements are: 0 the comment, 1 main with OK and Name, 2 the dialog with Yes, 3
		// startApp, 4 main again with Cancel.
		assertEquals(5, top.size()); // insertion comment, two groups, startApp, a new group
		TopLevelWindowGroup first = (TopLevelWindowGroup) top.get(1);
		assertEquals(2, first.getTestElements().size());
		ProxyMethod ok = (ProxyMethod) first.getTestElements().get(0);
		// The name comes from the description and the role: "OK" and "push button" give
		// "okButton".
		assertEquals("okButton", ok.getName());
		assertSame(first.getTopLevelWindow(), ok.getTopLevelWindow());
		Action action = (Action) ok.getAction().get(0);
		assertEquals("click", action.getName());
		assertEquals("atPoint", ((TestElement) ((Argument) action.getArgument().get(0)).getTestelement()).getName());
		assertEquals(1, ((TopLevelWindowGroup) top.get(2)).getTestElements().size());
		assertEquals("startApp", ((ScriptMethod) top.get(3)).getName());
		assertSame(first.getTopLevelWindow(), ((TopLevelWindowGroup) top.get(4)).getTopLevelWindow());
		// The two main groups share one window entry, so the model lists only two windows.
		assertEquals(2, script.getTopLevelWindows().size());
	}

	@Test
	void pauseLeavesAPauseCommentThatResumeRemoves() throws Exception {
		SpyMappedTestObject main = object("Order Form", "frame", null);
		record();
		recorder.insertAction(click(object("OK", "push button", main)));
		// Pausing saves the model with a PauseComment after the last recorded element, in the same
		// group.
		recorder.pause();
		TopLevelWindowGroup group = (TopLevelWindowGroup) load().getTestElements().get(1);
		assertEquals("PauseComment", ((TestElement) group.getTestElements().get(1)).getElementType());

		recorder.resume();
		// Resuming removes that comment again, leaving only okButton before recording goes on.
		assertEquals(1, ((TopLevelWindowGroup) load().getTestElements().get(1)).getTestElements().size());
		recorder.insertAction(click(object("Cancel", "push button", main)));
		recorder.stop();
		EList elements = ((TopLevelWindowGroup) load().getTestElements().get(1)).getTestElements();
		assertEquals(2, elements.size());
		assertEquals("cancelButton", ((ProxyMethod) elements.get(1)).getName());
	}

	@Test
	void recordingAfterAnElementOfAGroupWithADatapoolGivesNewGroupsThatDatapool() throws Exception {
		SpyMappedTestObject main = object("Order Form", "frame", null);
		record();
		recorder.insertAction(click(object("OK", "push button", main)));
		recorder.stop();
		RFTScript script = load();
		DP dp = CommonFactory.eINSTANCE.createDP();
		dp.setDatapoolName("orders");
		((TopLevelWindowGroup) script.getTestElements().get(1)).getDp().add(dp);
		script.eResource().save(Collections.EMPTY_MAP);

		// pre-order position 3: the comment, the group, then okButton inside it
		recorder.start("Script1", dir.getPath(), false, 3, null, null, null, false, null);
		// The dialog is a new top-level window, so it gets a new group after main's group. That
		// group copies the "orders" datapool of the group the insertion point was in.
		recorder.insertAction(click(object("Yes", "push button", object("Confirm", "dialog", null))));
		recorder.stop();
		EList top = load().getTestElements();
		assertEquals(3, top.size());
		TopLevelWindowGroup confirm = (TopLevelWindowGroup) top.get(2);
		assertEquals("orders", ((DP) confirm.getDp().get(0)).getDatapoolName());
		assertEquals("yesButton", ((ProxyMethod) confirm.getTestElements().get(0)).getName());
	}

	@Test
	void aStaticCallGetsAnElementAndADataDrivenMarkerNoneWithDebugOn() throws Exception {
		record();
		// The global flag is restored in finally so later tests see its original value, even if
		// recording fails.
		boolean debug = FtDebug.DEBUG;
		FtDebug.DEBUG = true;
		try {
			// A null object makes this a static call, stored as a ScriptMethod at the top level
			// rather than inside a window group.
			recorder.insertAction(MethodSpecification.proxyMethod(null, "sleep", new Object[] { Double.valueOf(2.0) }));
			recorder.insertAction(MethodSpecification.comment("Data Driven Code inserted on 2026/12/18"));
			recorder.stop();
		}
		finally {
			FtDebug.DEBUG = debug;
		}
		EList top = load().getTestElements();
		// The data-driven comment adds no element, leaving only the insertion comment and sleep.
		assertEquals(2, top.size(), top.toString());
		assertEquals("sleep", ((ScriptMethod) top.get(1)).getName());
	}

	@Test
	void aModelThatDoesNotLoadIsNotRecordedOver() throws Exception {
		new Recorder("java").createScript("Script1", dir.getPath(), null, null, null, null, null, null, false);
		File model = new File(dir, "Script1.xmi");
		// The model is overwritten with text that cannot be parsed, so start must fail and leave
		// the file byte-for-byte as it was.
		Files.writeString(model.toPath(), "not a model");
		recorder = new Recorder("java");
		assertThrows(Exception.class, () -> recorder.start("Script1", dir.getPath(), false, 1, null, null, null, false, null));
		assertEquals("not a model", Files.readString(model.toPath()));
	}

	@Test
	void monitorShowsSimplifiedLines() throws Exception {
		SpyMappedTestObject main = object("Order Form", "frame", null);
		record();
		SpyMappedTestObject ok = object("OK", "push button", main);
		// getMonitorImage only renders text and records nothing; a click is shown as a simplified
		// sentence.
		assertEquals("Click OK at (10, 20)", recorder.getMonitorImage(click(ok)));
		MethodSpecification sequence = MethodSpecification.group(new MethodSpecification[] {
				MethodSpecification.proxyMethod(object("Name", "text", main), "inputKeys", new Object[] { "abc" }),
				MethodSpecification.group(new MethodSpecification[] { MethodSpecification.logMethod("info", new Object[] { "done" }) }) });
		// Nested groups are flattened with one CRLF-ended line each. The log call is shown as code
		// rather than as a sentence.
		assertEquals("Input keys Name \"abc\"\r\ngetLog().info(\"done\")\r\n", recorder.getMonitorImage(sequence));
		recorder.stop();
	}

	@Test
	void renamesCallsAndDatapoolReferencesInTheModelText() throws Exception {
		record();
		// Raw script text is stored as a ScriptConstant, and the datapool reference as a DataPool
		// element whose text names the column.
		recorder.insertAction(MethodSpecification.scriptText("okButton().click();"));
		recorder.insertAction(MethodSpecification.datapoolReference("Qty", Integer.valueOf(5)));
		recorder.stop();
		// Editing happens on the saved model after stop. Each call rewrites the call text and the
		// dpInt column names in the file that load() reads.
		VisualScriptModelIo io = new VisualScriptModelIo(ScriptDefinition.load(dir.getPath(), "Script1"), null);
		Hashtable renames = new Hashtable();
		renames.put("okButton", "placeOrderButton");
		io.renewTestObjectNames(renames);
		Hashtable columns = new Hashtable();
		columns.put("Qty", "Quantity");
		io.updateDpRef(columns);
		EList top = load().getTestElements();
		assertEquals("placeOrderButton().click();", ((ScriptConstant) top.get(1)).getName());
		assertEquals("dpInt(\"Quantity\")", ((DataPool) top.get(2)).getDpName());
	}
}
