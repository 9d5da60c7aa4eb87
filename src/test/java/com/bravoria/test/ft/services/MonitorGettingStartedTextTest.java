package com.bravoria.test.ft.services;

import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.util.Message;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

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

	@Test
	void messageArgumentsAreFormattedAndEveryKeyIsInTheBundle() throws IOException {
		assertEquals("Cannot save the monitor text to out.txt: disk full",
			Message.fmt("monitor.saveas_failure", "out.txt", "disk full"));
		assertEquals("Recording of Script1 started", Message.fmt("record.monitor.started", new Object[] { "Script1" }));

		// every key the sources pass to Message.fmt (or to Recorder.monitor) is in the bundle
		Set keys = ResourceBundle.getBundle("com.bravoria.test.ft.util.messages").keySet();
		Pattern use = Pattern.compile("\\b(?:Message\\.fmt|monitor)\\s*\\((?:\\s*\\d+\\s*,)?\\s*\"([a-z_.]+)\"\\s*[,)]");
		TreeSet missing = new TreeSet();
		int used = 0;
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				Matcher m = use.matcher(new String(Files.readAllBytes(p), "UTF-8"));
				while (m.find()) {
					used++;
					if (!keys.contains(m.group(1)))
						missing.add(m.group(1) + " (" + p.getFileName() + ")");
				}
			}
		}
		assertTrue(used > 47, "keys found: " + used);
		assertTrue(missing.isEmpty(), "missing message keys: " + missing);
	}
}
