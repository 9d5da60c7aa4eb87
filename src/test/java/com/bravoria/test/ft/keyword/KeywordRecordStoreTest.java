/*
 * Checks that the process-wide KeywordRecordStore reports selection, recording start, recording
 * done and script name to its listeners in call order, and that a keyword it does not hold reads
 * as absent. The first test saves the store's keyword, script name and state before changing them,
 * and puts them back in finally. Later tests therefore see the values they would have seen had it
 * not run.
 */
package com.bravoria.test.ft.keyword;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** KeywordRecordStore tells its registered listeners of selection, start, done and script name. */
public class KeywordRecordStoreTest {
	/**
	 * Each callback is written to one list as "kind value", so the order across all four callback
	 * kinds can be checked against a single string.
	 */
	static class Listener implements IKeywordListener {
		ArrayList events = new ArrayList();

		public void keywordSelected(String keyword) {
			events.add("selected " + keyword);
		}

		public void keywordRecordingStart(String keyword) {
			events.add("start " + keyword);
		}

		public void keywordRecordingDone(String keyword) {
			events.add("done " + keyword);
		}

		public void keywordScriptName(String scriptName) {
			events.add("script " + scriptName);
		}
	}

	@Test
	void listenersHearSelectionStartDoneAndScriptName() {
		Listener a = new Listener();
		Listener removed = new Listener();
		KeywordRecordStore.addKeywordListener(a);
		// The same listener is added twice. The expected list holds each event once, so a repeated
		// registration must not double the calls.
		KeywordRecordStore.addKeywordListener(a);
		// This listener is registered and then removed before any change, so its list must stay
		// empty.
		KeywordRecordStore.addKeywordListener(removed);
		KeywordRecordStore.removeKeywordListener(removed);
		// The old values are read before the try so that the finally block can restore them.
		String oldKeyword = KeywordRecordStore.getSelectedKeyword();
		String oldScript = KeywordRecordStore.getScriptName();
		int oldState = KeywordRecordStore.getRecordingState();
		try {
			KeywordRecordStore.setSelectedKeyword("Login");
			// The expected events show how the states map: STARTING gives "start Login" (the
			// selected keyword), RECORDING gives no event, and DONE gives "done Login".
			KeywordRecordStore.setRecordingState(KeywordRecordStore.KEYWORD_STATE_STARTING);
			KeywordRecordStore.setRecordingState(KeywordRecordStore.KEYWORD_STATE_RECORDING);
			KeywordRecordStore.setScriptName("tests.Script1");
			KeywordRecordStore.setRecordingState(KeywordRecordStore.KEYWORD_STATE_DONE);
		}
		finally {
			// the store is process-wide: leave it as it was found
			KeywordRecordStore.removeKeywordListener(a);
			// Listener a is removed before these restoring calls, so they add nothing to a.events,
			// which is asserted only after finally.
			KeywordRecordStore.setSelectedKeyword(oldKeyword);
			KeywordRecordStore.setScriptName(oldScript);
			KeywordRecordStore.setRecordingState(oldState);
		}
		assertEquals("[selected Login, start Login, script tests.Script1, done Login]", a.events.toString());
		assertTrue(removed.events.isEmpty());
	}

	@Test
	void aKeywordNotInTheStoreIsAbsent() {
		// This only holds while no other test leaves "Login" in the store. An absent keyword also
		// has null steps HTML.
		assertFalse(KeywordRecordStore.isKeywordPresent("Login"));
		assertNull(KeywordRecordStore.getKeywordsStepsHtml("Login"));
	}
}
