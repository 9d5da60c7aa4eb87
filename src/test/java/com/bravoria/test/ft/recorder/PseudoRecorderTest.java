/*
 * Inserts actions into a script created by ScriptRecord, using a PseudoRecorder started at the
 * script's insertion line and no toolbar. The inserted actions stay out of the file until stop
 * writes them at that line. A datapool requested during the session has its name stored in the
 * script definition on disk, and the datapool file exists after stop. Calls that only a toolbar
 * recording supports, such as pause, throw RationalTestException.
 */
package com.bravoria.test.ft.recorder;

import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.ScriptRecord;
import com.bravoria.test.ft.examples.IdeHostExample;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Inserting actions into an existing script without a toolbar. */
public class PseudoRecorderTest {
	@TempDir
	File dir;

	private PseudoRecorder startOn(String script) throws Exception {
		ScriptRecord creator = new ScriptRecord();
		creator.initParams(new IdeHostExample.RecordParams(script, true, 0));
		creator.createScript(script, dir.getPath(), null, null, null, null, null, null, true);
		PseudoRecorder p = new PseudoRecorder();
		// The insertion line read from the created file is where the PseudoRecorder will insert.
		int line = IdeHostExample.insertionLine(new File(dir, script + ".java"));
		p.initParams(new IdeHostExample.PseudoParams(script, dir.getPath(), line));
		p.start();
		return p;
	}

	@Test
	public void insertedActionsAreWrittenAtTheLineAfterStop() throws Exception {
		PseudoRecorder p = startOn("Script1");
		File file = new File(dir, "Script1.java");
		// getInsertBefore is 1-based and the list from readAllLines is 0-based. For example, 20
		// becomes index 19, the line the first inserted action should occupy.
		int at = p.getInsertBefore() - 1;
		SpyMap spies = new SpyMap(1);
		SpyMappedTestObject ok = spies.add(new SpyMappedTestObject("javax.swing.JButton",
			Map.of(".class", "javax.swing.JButton", "text", "OK"), null));
		// The spied button goes into the map, so the proxy action below has a mapped object to
		// name.
		p.addObjectsToMap(spies);
		p.insertAction(MethodSpecification.comment("inserted here"));
		p.insertAction(MethodSpecification.proxyMethod(ok, "click", null));
		// Before stop, the inserted text is only held, not written to the file.
		assertFalse(Files.readString(file.toPath()).contains("inserted here"));
		p.stop();
		List lines = Files.readAllLines(file.toPath());
		assertTrue(((String)lines.get(at)).contains("inserted here"));
		// Once the block is written the insertion point has moved down, so the slice from the
		// comment line to it covers just the inserted lines.
		int end = IdeHostExample.insertionLine(file) - 1;
		assertTrue(String.join("\n", lines.subList(at + 1, end)).contains("jButton().click();"));
	}

	@Test
	public void toolbarOnlyCallsAreRefused() {
		PseudoRecorder p = new PseudoRecorder();
		assertThrows(RationalTestException.class, () -> p.pause());
	}

	@Test
	public void privateDatapoolIsCreatedAndStored() throws Exception {
		PseudoRecorder p = startOn("Script1");
		assertNotNull(p.getDatapool(true));
		// The datapool name must already be in the definition saved on disk before stop.
		String name = p.getScriptDefinition().getDatapoolName();
		assertEquals(name, ScriptDefinition.load(dir.getPath(), "Script1").getDatapoolName());
		p.stop();
		assertTrue(new File(dir, name).isFile());
	}
}
