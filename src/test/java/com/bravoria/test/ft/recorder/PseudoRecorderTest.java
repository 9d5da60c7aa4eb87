package com.bravoria.test.ft.recorder;

import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.ScriptRecord;
import com.bravoria.test.ft.examples.IdeHostExample;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Inserting actions into an existing script without a toolbar. */
public class PseudoRecorderTest {
	@TempDir
	File dir;

	private PseudoRecorder startOn(String script, int line) throws Exception {
		ScriptRecord creator = new ScriptRecord();
		creator.initParams(new IdeHostExample.RecordParams(script, true, 0));
		creator.createScript(script, dir.getPath(), null, null, null, null, null, null, true);
		PseudoRecorder p = new PseudoRecorder();
		p.initParams(new IdeHostExample.PseudoParams(script, dir.getPath(), line));
		p.start();
		return p;
	}

	@Test
	public void insertedActionsAreWrittenAtTheLineAfterStop() throws Exception {
		File file = new File(dir, "Script1.java");
		PseudoRecorder p = startOn("Script1", 0);
		p.cancel();
		List lines = Files.readAllLines(file.toPath());
		String marker = Message.fmt("record.createscript.insertion_point_comment");
		int at = 0;
		while (!((String)lines.get(at)).contains(marker))
			at++;

		p = startOn("Script1", at + 1);
		p.insertAction(MethodSpecification.comment("inserted here"));
		assertFalse(Files.readString(file.toPath()).contains("inserted here"));
		p.stop();
		lines = Files.readAllLines(file.toPath());
		assertTrue(((String)lines.get(at)).contains("inserted here"));
		assertTrue(((String)lines.get(at + 1)).contains(marker));
	}

	@Test
	public void toolbarOnlyCallsAreRefused() {
		PseudoRecorder p = new PseudoRecorder();
		assertThrows(RationalTestException.class, () -> p.pause());
		assertThrows(RationalTestException.class, () -> p.abort());
		assertThrows(RationalTestException.class, () -> p.addRecordListener(null));
		assertThrows(RationalTestException.class, () -> p.removeRecordListener(null));
	}

	@Test
	public void privateDatapoolIsCreatedAndStored() throws Exception {
		PseudoRecorder p = startOn("Script1", 1);
		assertNotNull(p.getDatapool(true));
		String name = p.getScriptDefinition().getDatapoolName();
		assertEquals(name, ScriptDefinition.load(dir.getPath(), "Script1").getDatapoolName());
		p.stop();
		assertTrue(new File(dir, name).isFile());
	}
}
