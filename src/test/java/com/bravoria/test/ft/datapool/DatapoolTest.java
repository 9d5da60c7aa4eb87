/*
 * Tests a script's datapools through Recorder: a private datapool that is filled while recording,
 * saved at stop and read back by a later recording; a trailing empty record dropped on save; and
 * the null or errors for absent datapools. The record helper starts a recording on a script in a
 * temporary directory.
 */
package com.bravoria.test.ft.datapool;

import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.DatapoolException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.examples.IdeHostExample;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.edit.datapool.IDatapoolRecord;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A script's private and shared datapools through the Recorder. */
public class DatapoolTest {
	@TempDir
	File dir;

	private Recorder record(String script, boolean newScript, String sharedDatapool, String datapool) throws Exception {
		Recorder r = new Recorder("java");
		int line = newScript ? 0 : IdeHostExample.insertionLine(new File(dir, script + ".java"));
		r.start(script, dir.getPath(), newScript, line, null, sharedDatapool, null, true, datapool);
		return r;
	}

	/**
	 * Records are reached through the datapool's default equivalence class.
	 */
	private static IDatapoolEquivalenceClass rows(IDatapool dp) {
		return dp.getEquivalenceClass(dp.getDefaultEquivalenceClassIndex());
	}

	@Test
	public void privateDatapoolIsNamedSavedAtStopAndLoadedAgain() throws Exception {
		// The script is created first so the recording below opens an existing file.
		new Recorder("java").createScript("Script1", dir.getPath(), null, null, null, null, null, null, true);
		Recorder r = record("Script1", false, null, null);
		IDatapool dp = r.getDatapool(true);
		// After getDatapool(true) the script definition carries the datapool's file name, which is
		// looked for in the directory after stop.
		String name = r.getScriptDefinition().getDatapoolName();
		assertNotNull(name);
		dp.appendVariable("age");
		IDatapoolRecord row = rows(dp).constructRecord();
		row.getCell(0).setCellValue("30");
		rows(dp).appendRecord(row);
		r.stop();
		assertTrue(new File(dir, name).isFile());

		Recorder again = record("Script1", false, null, null);
		IDatapool loaded = again.getDatapool(false);
		again.stop();
		assertEquals("age", loaded.getVariableName(0));
		assertEquals(1, rows(loaded).getRecordCount());
		assertEquals("30", ((IDatapoolRecord)rows(loaded).getRecord(0)).getCell(0).getCellValue());
	}

	@Test
	public void lastRecordLeftEmptyIsDroppedAtStop() throws Exception {
		Recorder r = record("Script1", true, null, null);
		IDatapool dp = r.getDatapool(true);
		String name = r.getScriptDefinition().getDatapoolName();
		dp.appendVariable("age");
		rows(dp).appendRecord(rows(dp).constructRecord());
		r.stop();
		// Loads the saved file directly, outside any recording, to see what stop wrote.
		IDatapool saved = (IDatapool)DatapoolFactory.get().load(new File(dir, name), false);
		assertEquals(0, rows(saved).getRecordCount());
	}

	@Test
	public void missingDatapools() throws Exception {
		Recorder none = record("Script1", true, null, null);
		// A new script with no datapool gives null rather than an error.
		assertNull(none.getDatapool(false));
		none.stop();

		Recorder named = record("Script2", true, null, "missing.rftdp");
		// A named datapool file that does not exist fails when the datapool is requested, not when
		// recording starts.
		assertThrows(DatapoolException.class, () -> named.getDatapool(false));
		named.stop();

		RationalTestException e = assertThrows(RationalTestException.class,
			() -> record("Script3", true, "shared.rftdp", null));
		assertEquals(Message.fmt("record.invalid_datapool", "shared.rftdp"), e.getMessage());
	}
}
