package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Line-based editor of a text script or helper source file, the text twin of VisualScriptModelIo:
 * the file is first written from a template or re-read from itself with its placeholders resolved
 * (so the resolver learns the insertion lines), then text queued before given 1-based line numbers
 * is written into it by complete().
 */
public class ScriptIo {

	private final static FtDebug debug = new FtDebug("record");

	private File scriptFile = null;
	private Hashtable codeTable = new Hashtable(20);

	public ScriptIo(File scriptFile) {
		this.scriptFile = scriptFile;
	}

	/** Writes the template, placeholders resolved, as the file's new content. */
	public void initializeFromTemplate(File xlate, IResolvePlaceholder resolvePlaceholder) throws IOException {
		initialize(xlate, resolvePlaceholder, false);
	}

	/** Resolves the placeholders the script itself holds and writes the result back over it. */
	public void initializeFromScript(IResolvePlaceholder resolvePlaceholder) throws IOException {
		initialize(scriptFile, resolvePlaceholder, true);
	}

	/** Queues already formatted text (with its own line ends) before the 1-based line. */
	public void insertBeforeLine(String text, int lineNumber) {
		Integer key = Integer.valueOf(lineNumber);
		Vector lines = (Vector) codeTable.get(key);
		if (lines == null) {
			lines = new Vector();
			codeTable.put(key, lines);
		}
		lines.addElement(text);
	}

	/** Resolves the template bytes with the resolver's current state and queues the text. */
	public void insertTemplateBeforeLine(byte[] template, IResolvePlaceholder resolvePlaceholder, int lineNumber) {
		String text = ScriptEncodingManager.getEncodingManager().readEncodedBytes(template, false);
		insertBeforeLine(new Placeholders(resolvePlaceholder, true).process(text), lineNumber);
	}

	/**
	 * Writes the queued text into the file, each before its line (text queued for a line past the
	 * end is appended), in the order queued. With nothing queued the file is left as it is.
	 */
	public void complete() throws IOException {
		if (codeTable.size() == 0)
			return;
		if (!scriptFile.exists())
			throw new FileNotFoundException(Message.fmt("recorder.script_io.script_not_found", scriptFile.getPath()));

		ScriptEncodingManager sem = ScriptEncodingManager.getEncodingManager();
		String text = sem.readEncodedBytes(readBytes(scriptFile), true);

		StringBuffer out = new StringBuffer(text.length() + 1024);
		int line = 1;
		int pos = 0;
		while (pos < text.length()) {
			int next = nextLine(text, pos);
			appendQueued(out, line);
			out.append(text.substring(pos, next));
			pos = next;
			line++;
		}
		// whatever is queued past the last line, in line order
		Vector rest = new Vector();
		for (Enumeration e = codeTable.keys(); e.hasMoreElements();) {
			Integer key = (Integer) e.nextElement();
			if (key.intValue() >= line)
				rest.addElement(key);
		}
		Collections.sort(rest);
		for (int i = 0; i < rest.size(); i++)
			appendQueued(out, ((Integer) rest.elementAt(i)).intValue());

		if (FtDebug.DEBUG)
			debug.debug("ScriptIo: complete: " + scriptFile.getPath());
		write(sem.getEncodedBytes(out.toString()));
		codeTable.clear();
	}

	private void appendQueued(StringBuffer out, int line) {
		Vector lines = (Vector) codeTable.get(Integer.valueOf(line));
		if (lines != null)
			for (int i = 0; i < lines.size(); i++)
				if (lines.elementAt(i) != null)
					out.append((String) lines.elementAt(i));
	}

	/** @return the index after the line starting at pos and its line end */
	private static int nextLine(String text, int pos) {
		int i = pos;
		while (i < text.length() && text.charAt(i) != '\r' && text.charAt(i) != '\n')
			i++;
		if (i < text.length() && text.charAt(i) == '\r')
			i++;
		if (i < text.length() && text.charAt(i) == '\n' && (i == pos || text.charAt(i - 1) != '\n'))
			i++;
		return i;
	}

	/** The source is read fully before the target is written, so both may be the same file. */
	private void initialize(File xlate, IResolvePlaceholder resolvePlaceholder, boolean nonEmittingMode) throws IOException {
		if (!xlate.exists())
			throw new FileNotFoundException(new StringBuffer("Script format file[").append(xlate.getName()).append("] not found").toString());

		ScriptEncodingManager sem = ScriptEncodingManager.getEncodingManager();
		Placeholders phs = new Placeholders(resolvePlaceholder, true);
		String stringData = phs.process(sem.readEncodedBytes(readBytes(xlate), nonEmittingMode));
		write(sem.getEncodedBytes(stringData));
	}

	private void write(byte[] bytes) throws IOException {
		File parent = scriptFile.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		FileOutputStream fos = new FileOutputStream(scriptFile);
		try {
			fos.write(bytes);
			fos.flush();
		} finally {
			fos.close();
		}
	}

	private static byte[] readBytes(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		try {
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = fis.read(data, off, data.length - off)) > 0)
				off += n;
			return data;
		} finally {
			fis.close();
		}
	}
}
