/*
 * Creates scripts in java, vb and cs through Recorder and checks the script, its helper under
 * resources, its definition, map and test suite. Further tests cover recreating over an old
 * script, refusing creation while recording, helper regeneration after the map shrinks, and
 * SessionRecorder output for each specification type and language. The last two tests cover
 * ObjectMap merging of spy maps and unique test object names. Every script is tests.Login in a
 * temp project. Insertion points are found by locating the localized insertion-point comment and
 * working from the line after it.
 */
package com.bravoria.test.ft.recorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.impl.HyadesAssetManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Creating a text script with its helper, definition and map; helpers from the script definition;
 * the text session writing each specification type.
 */
public class ScriptDefinitionTest {
	/**
	 * The dotted name maps to tests/Login.<lang>, resources/tests/LoginHelper.<lang> and
	 * resources/tests/Login.map under the project.
	 */
	private static final String SCRIPT = "tests.Login";

	@TempDir
	File dir;

	private String project() {
		return dir.getPath();
	}

	private static List<String> lines(File file) throws Exception {
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
	}

	private static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private void createScript(String language) throws Exception {
		new Recorder(language).createScript(SCRIPT, project(), null, null, null, null, null, null, true);
	}

	/** @return the 1-based line just after the insertion-point comment */
	private int afterInsertionComment(File script) throws Exception {
		// indexOf is 0-based, so +1 gives the comment's 1-based line and +1 more the line after
		// it. A comment at index 14 gives 16. If no comment is found, indexOf(null) is -1 and the
		// result is 1.
		return lines(script).indexOf(insertionCommentLine(script)) + 2;
	}

	private String insertionCommentLine(File script) throws Exception {
		// Matched with endsWith, so each language's comment marker and indentation in front of the
		// text do not matter.
		String comment = Message.fmt("record.createscript.insertion_point_comment");
		for (String line : lines(script))
			if (line.endsWith(comment))
				return line;
		return null;
	}

	/** A frame "Order" holding a "Place Order" push button, spied and put in a spy map. */
	private static SpyMappedTestObject spyButton(SpyMap spyMap) {
		Hashtable props = new Hashtable();
		props.put("title", "Order");
		SpyMappedTestObject frame = new SpyMappedTestObject("javax.swing.JFrame", props, null);
		frame.setRole("frame");
		frame.setDescription("Order");
		frame.setTestObjectClassName("TopLevelTestObject");
		props = new Hashtable();
		props.put("text", "Place Order");
		SpyMappedTestObject button = new SpyMappedTestObject("javax.swing.JButton", props, frame);
		button.setRole("push button");
		button.setDescription("Place Order");
		button.setTestObjectClassName("GuiTestObject");
		// Only the button is added; the frame is reached as its parent. The merge test expects
		// both to land in the map.
		spyMap.add(button);
		return button;
	}

	@ParameterizedTest
	@ValueSource(strings = { "java", "vb", "cs" })
	public void createScriptWritesScriptHelperDefinitionAndMap(String language) throws Exception {
		createScript(language);

		File script = new File(dir, "tests/Login." + language);
		String text = text(script);
		// No "%name:...%" template placeholder may remain in the generated script.
		assertFalse(text.matches("(?s).*%\\w+:.*%.*"), text);
		// the comment stands where the template had its insertion point
		List<String> template = Arrays.asList(new String(readResource("/templates/" + language + "/script.template"),
				StandardCharsets.UTF_8).split("\r?\n"));
		// The line that followed the insertBefore placeholder in the template must follow the
		// comment in the script, so the comment replaced the placeholder.
		String next = template.get(template.indexOf("%script:insertBefore%") + 1);
		List<String> lines = lines(script);
		assertEquals(next, lines.get(lines.indexOf(insertionCommentLine(script)) + 1));

		assertTrue(text(new File(dir, "resources/tests/LoginHelper." + language)).contains("LoginHelper"));
		ScriptDefinition def = ScriptDefinition.load(project(), SCRIPT);
		assertEquals(language, def.getLanguage());
		assertEquals("resources/tests/Login.map", def.getMapName());
		assertNotNull(ObjectMap.load(new File(dir, def.getMapName())));
		assertTrue(HyadesAssetManager.get().hasTestSuite(project(), SCRIPT));
	}

	private static byte[] readResource(String name) throws Exception {
		try (InputStream in = ScriptDefinitionTest.class.getResourceAsStream(name)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void createScriptOverAnOldScriptRemovesItsAssets() throws Exception {
		createScript("java");
		ScriptDefinition def = ScriptDefinition.load(project(), SCRIPT);
		// A verification point name is stored first, so the recreation below can be seen to drop
		// the old definition's contents.
		def.addVpName("old");
		ScriptDefinition.store(def, def.getScriptDefinitionFile());

		createScript("vb");

		assertFalse(new File(dir, "resources/tests/LoginHelper.java").exists());
		def = ScriptDefinition.load(project(), SCRIPT);
		assertEquals("vb", def.getLanguage());
		assertFalse(def.hasVpName("old"));
	}

	@Test
	public void createScriptWhileRecordingIsRefused() throws Exception {
		createScript("java");
		Recorder recorder = new Recorder("java");
		recorder.start(SCRIPT, project(), false, afterInsertionComment(new File(dir, "tests/Login.java")), null, null,
				null, true, null);
		try {
			// Creating another script while this recorder is active must throw the localized
			// while-recording message naming tests.Other. abort in finally ends the recording even
			// if the assertion fails.
			Exception e = org.junit.jupiter.api.Assertions.assertThrows(Exception.class, () -> recorder.createScript(
					"tests.Other", project(), null, null, null, null, null, null, true));
			assertEquals(Message.fmt("record.createscript.while_recording", "tests.Other"), e.getMessage());
		} finally {
			recorder.abort();
		}
		assertFalse(new File(dir, "tests/Other.java").exists());
	}

	@Test
	public void helperHasOneAccessorPerTestObjectAndVpAndFlagsObjectsGoneFromTheMap() throws Exception {
		createScript("java");
		File script = new File(dir, "tests/Login.java");
		PseudoRecorder pseudo = new PseudoRecorder(SCRIPT, project(), afterInsertionComment(script), true, null);
		pseudo.start();
		SpyMap spyMap = new SpyMap(Transaction.getNextTransactionId());
		SpyMappedTestObject button = spyButton(spyMap);
		// The action is inserted before its object is added to the map; both only have to happen
		// before stop, when the text is written.
		pseudo.insertAction(MethodSpecification.proxyMethod(button, "click", new Object[] { new Point(10, 5) }));
		pseudo.addObjectsToMap(spyMap);
		pseudo.getScriptDefinition().addVpName("total_text");
		pseudo.stop();
		// Point (10,5) is written as atPoint(10,5), with no space, on a line indented with two
		// tabs.
		assertTrue(text(script).contains("\t\tplaceOrderButton().click(atPoint(10,5));"), text(script));

		new Recorder("java").createHelper(SCRIPT, project());
		String helper = text(new File(dir, "resources/tests/LoginHelper.java"));
		assertTrue(helper.contains("protected GuiTestObject placeOrderButton()"), helper);
		assertTrue(helper.contains("total_textVP()"), helper);

		// the button leaves the map: its accessor goes, its name is flagged deleted
		ScriptDefinition def = ScriptDefinition.load(project(), SCRIPT);
		File mapFile = new File(dir, def.getMapName());
		ObjectMap map = ObjectMap.load(mapFile);
		ObjectMap smaller = new ObjectMap();
		// The new map keeps only a copy of the button's parent frame, so the button is gone from
		// the map.
		smaller.addElement(new MappedTestObject(map.find(def.getMapId("placeOrderButton")).getParent()));
		ObjectMap.store(smaller, mapFile);
		new Recorder("java").regenerateHelper(def, project() + File.separator);
		assertFalse(text(new File(dir, "resources/tests/LoginHelper.java")).contains("placeOrderButton"));
		// Regeneration drops the button's accessor, marks its name as deleted in the definition
		// and keeps the VP accessor.
		assertTrue(def.isDeletedFromMap("placeOrderButton"));
		assertTrue(text(new File(dir, "resources/tests/LoginHelper.java")).contains("total_textVP()"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "java", "vb", "cs" })
	public void textSessionWritesEachSpecificationTypeAtTheInsertionPoint(String language) throws Exception {
		createScript(language);
		File script = new File(dir, "tests/Login." + language);
		int line = afterInsertionComment(script);
		ScriptDefinition def = ScriptDefinition.load(project(), SCRIPT);
		ObjectMap map = ObjectMap.load(new File(dir, def.getMapName()));
		SpyMap spyMap = new SpyMap(Transaction.getNextTransactionId());
		SpyMappedTestObject button = spyButton(spyMap);
		// Merging the spied button into the loaded map lets the session give it a name.
		map.merge(spyMap);

		SessionRecorder session = new SessionRecorder();
		session.start(def, project(), false, line, map);
		// Seven specifications, one of each type. The failure reason is expected to write nothing.
		session.addMethodSpecification(new MethodSpecification[] {
			MethodSpecification.scriptMethod("startApp", new Object[] { "app.Main" }),
			MethodSpecification.comment("Order placed"),
			MethodSpecification.proxyMethod(button, "click", new Object[] { new Point(10, 5) }),
			MethodSpecification.assignment("String", false, "total",
					MethodSpecification.datapoolReference("total", "")),
			MethodSpecification.vpPerformTest("total_text", null, null, null),
			MethodSpecification.logMethod("logInfo", new Object[] { "done" }),
			MethodSpecification.failureReason("not written") });
		session.stop();

		// One row per written specification, in order, with columns for java, vb and cs; each cell
		// is the trimmed line expected.
		String[][] expected = {
			{ "startApp(\"app.Main\");", "StartApp(\"app.Main\")", "StartApp(\"app.Main\");" },
			{ "// Order placed", "' Order placed", "// Order placed" },
			{ "placeOrderButton().click(atPoint(10,5));", "placeOrderButton().Click(AtPoint(10,5))",
				"placeOrderButton().Click(AtPoint(10,5));" },
			{ "String total = dpString(\"total\");", "Dim total As String = DpString(\"total\")",
				"String total = DpString(\"total\");" },
			{ "total_textVP().performTest();", "total_textVP().PerformTest()", "total_textVP().PerformTest();" },
			{ "getLog().logInfo(\"done\");", "getLog().LogInfo(\"done\")", "getLog().LogInfo(\"done\");" } };
		int column = Arrays.asList("java", "vb", "cs").indexOf(language);
		List<String> lines = lines(script);
		int at = lines.indexOf(insertionCommentLine(script)) + 1;
		for (int i = 0; i < expected.length; i++) {
			// Blank lines and the window context comment may sit between the written lines, so
			// they are skipped.
			while (lines.get(at).contains("Window Context") || lines.get(at).trim().equals(""))
				at++; // the context comment of the button's window
			assertEquals(expected[i][column], lines.get(at++).trim(), lines.toString());
		}
		assertFalse(lines.toString().contains("not written"));
		// The session must have registered the button's name in the definition.
		assertEquals("placeOrderButton", def.getTestObjectNames().nextElement());
	}

	@Test
	public void aDialogInAWindowWithNoIdGetsItsNestedComment() throws Exception {
		createScript("java");
		File script = new File(dir, "tests/Login.java");
		SpyMappedTestObject frame = new SpyMappedTestObject("javax.swing.JFrame", null, null);
		// The frame has no id, yet the dialog inside it must still get its "// Confirm" comment
		// ahead of the click.
		frame.setId(null);
		SpyMappedTestObject dialog = new SpyMappedTestObject("javax.swing.JDialog", null, frame);
		dialog.setRole("dialog");
		dialog.setDescription("Confirm");
		SpyMappedTestObject yes = new SpyMappedTestObject("javax.swing.JButton", null, dialog);
		yes.setRole("push button");
		yes.setDescription("Yes");
		SessionRecorder session = new SessionRecorder();
		session.start(ScriptDefinition.load(project(), SCRIPT), project(), false, afterInsertionComment(script), new ObjectMap());
		session.addMethodSpecification(MethodSpecification.proxyMethod(yes, "click", new Object[0]));
		session.stop();
		String text = text(script);
		assertTrue(text.contains("// Confirm"), text);
		assertTrue(text.contains("yesButton().click();"), text);
	}

	@Test
	public void aNewVbScriptRecordedAsAModelIsATextScriptThatTakesInsertedActions() throws Exception {
		Recorder r = new Recorder("vb");
		// With vb and false as the eighth argument, the new script must still take an inserted
		// action and write it at stop.
		r.start(SCRIPT, project(), true, -1, null, null, null, false, null);
		r.insertAction(MethodSpecification.scriptMethod("startApp", new Object[] { "app.Main" }));
		r.stop();
		assertTrue(text(new File(dir, "tests/Login.vb")).contains("StartApp(\"app.Main\")"));
	}

	@Test
	public void mergeKeepsSpyIdsResolvableAndReusesEqualObjects() {
		ObjectMap map = new ObjectMap();
		SpyMap first = new SpyMap(Transaction.getNextTransactionId());
		SpyMappedTestObject button = spyButton(first);
		map.merge(first);
		IMappedTestObject mapped = map.find(button.getId());
		assertNotNull(mapped);
		// Merging a spy map with one button also brings its frame, giving two objects. The mapped
		// button's parent is the mapped frame.
		assertEquals(2, map.size());
		assertSame(map.find(button.getParent().getId()), mapped.getParent());

		// the same window and button spied again in a later transaction are the same map objects
		SpyMap second = new SpyMap(Transaction.getNextTransactionId());
		SpyMappedTestObject again = spyButton(second);
		map.merge(second);
		// The same frame and button spied in a new transaction reuse the existing map objects, so
		// the size stays 2. Their new spy ids resolve to them.
		assertEquals(2, map.size());
		assertSame(mapped, map.find(again.getId()));
		// An id the map never received finds nothing.
		assertNull(map.find("spy.none"));
	}

	@Test
	public void testObjectNamesAreUniqueAndStablePerMapId() {
		ScriptDefinition def = new ScriptDefinition(ScriptDefinition.getFile(project(), SCRIPT), project(), SCRIPT,
				"java", true);
		MappedTestObject ok = new MappedTestObject();
		ok.setId("1");
		ok.setDescription("OK");
		ok.setRole("push button");
		MappedTestObject other = new MappedTestObject(ok);
		other.setId("2");

		// The base name comes from the description "OK" and the role "push button". Asking for the
		// base registers nothing, as the next check shows.
		assertEquals("okButton", def.getTestObjectNameBase(ok));
		assertFalse(def.getTestObjectNames().hasMoreElements());
		assertEquals("okButton", def.getTestObjectName(ok));
		// A second object with the same base gets a numeric suffix, okButton2. Asking for ok again
		// returns its first name, and the name maps back to map id "2".
		assertEquals("okButton2", def.getTestObjectName(other));
		assertEquals("okButton", def.getTestObjectName(ok));
		assertEquals("2", def.getMapId("okButton2"));
	}
}
