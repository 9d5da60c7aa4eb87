package com.bravoria.test.ft.services;

import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.util.Message;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/** The shipped getting-started message parses into matching text/style runs that lose no text. */
public class MonitorGettingStartedTextTest {
	@Test
	void shippedMessageParsesIntoMatchingRuns() {
		MonitorGettingStartedText mgs = new MonitorGettingStartedText();
		mgs.parse();
		String[] text = mgs.getText();
		String[] style = mgs.getStyle();

		assertTrue(text.length > 0);
		assertEquals(text.length, style.length);
		assertEquals("largebold", style[0]);
		HashSet styles = new HashSet(Arrays.asList(style));
		assertTrue(styles.containsAll(Arrays.asList(new String[] { "large", "starticon", "stopicon", "pauseicon",
			"vpicon", "dpicon", "preficon" })), styles.toString());
		for (int i = 0; i < style.length; i++) {
			assertNotNull(style[i]);
			// an icon run shows its text once per character as the icon
			if (style[i].endsWith("icon"))
				assertEquals(" ", text[i]);
		}
		// every character of the message outside the markers is in a run
		String raw = Message.fmt("monitor.getting.started.text");
		assertEquals(raw.replaceAll("\\{[0-7]\\}", ""), String.join("", text));
	}

}
