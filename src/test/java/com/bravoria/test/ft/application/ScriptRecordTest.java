/*
 * Tests the IDE recording command: a start refused without an IDE client, and a recording run on
 * its own thread that is ended either by the toolbar's stop button, which writes the script, or by
 * abort, which must not write the recorded comment. Helpers point the datastore at a temporary
 * directory, start run() and insert a comment through the record toolbar.
 */
package com.bravoria.test.ft.application;

import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.examples.IdeHostExample;
import com.bravoria.test.ft.recorder.jfc.RecordToolbar;
import com.bravoria.test.ft.recorder.jfc.Toolbar;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.services.LicenseManager;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The IDE's recording command: the licence check, run and stop through the toolbar, abort. */
public class ScriptRecordTest {
	@TempDir
	File dir;

	@Test
	public void withoutIdeClientTheLicenceRefuses() {
		System.setProperty(MessageDialog.LOG_ONLY, "true");
		rational_ft_impl.setIDEClient(null);
		rational_ft_impl.setDatastore(dir.getPath());
		// Cleared first so the assertion below sees the message from this construction, not one
		// left behind by another test.
		MessageDialog.lastMessage = null;
		// A one-slot array lets the lambda store the result, so the test can check afterwards that
		// no object came out.
		ScriptRecord[] made = new ScriptRecord[1];
		assertThrows(RationalTestException.class,
			() -> made[0] = new ScriptRecord("Script1", true, 0, null, null, null, "java", true));
		assertEquals(Message.fmt("product.error_title"), MessageDialog.lastTitle);
		assertEquals(LicenseManager.getLicenseFailureMessage(), MessageDialog.lastMessage[0]);
		assertNull(made[0]);
		// The refused start must leave the datastore directory empty.
		assertEquals(0, dir.list().length);
	}

	private ScriptRecord runNewScript() throws Exception {
		rational_ft_impl.setDatastore(dir.getPath());
		ScriptRecord r = new ScriptRecord();
		r.initParams(new IdeHostExample.RecordParams("Script1", true, 0));
		return r;
	}

	/** Starts run() on a thread, waits for the toolbar and records a comment through it. */
	private Thread recordComment(ScriptRecord r, String text) throws Exception {
		Thread t = IdeHostExample.runOnThread(r);
		IdeHostExample.findToolbarButton(Toolbar.STOP);
		Thread.sleep(1000);
		((RecordToolbar)r.rt).insertAction(MethodSpecification.comment(text));
		return t;
	}

	@Test
	public void stopOnTheToolbarEndsRunAndWritesTheScript() throws Exception {
		Thread t = recordComment(runNewScript(), "recorded");
		IdeHostExample.pressToolbarButton(Toolbar.STOP);
		// Waits at most ten seconds; isAlive then tells whether stop really ended run().
		t.join(10000);
		assertFalse(t.isAlive());
		assertTrue(Files.readString(new File(dir, "Script1.java").toPath()).contains("// recorded"));
	}

	@Test
	public void abortEndsRunWithoutWriting() throws Exception {
		ScriptRecord r = runNewScript();
		Thread t = recordComment(r, "recorded");
		r.abort();
		t.join(10000);
		assertFalse(t.isAlive());
		File script = new File(dir, "Script1.java");
		// Passes if no script file exists or if the file lacks the recorded comment.
		assertFalse(script.exists() && Files.readString(script.toPath()).contains("// recorded"));
	}
}
