/*
 * Checks the files the recorder generates from templates and the placeholder engine behind them.
 * Helper superclasses and libraries are written into a fresh temporary project, then read back and
 * checked for their package or namespace line, their class header, and any placeholder left
 * unresolved. Placeholders is also driven directly with a small resolver to show how it treats
 * deleted lines, multi-line values, the ignore marker, unknown placeholders and indented
 * fragments. ScriptIo insertion and the mapped-object resolver are checked too, the latter against
 * a dynamic proxy.
 */
package com.bravoria.test.ft.recorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.test.ft.application.ScriptRecord;
import com.bravoria.test.ft.object.map.IMappedTestObject;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Templates and placeholders: helper superclass and library files written through Recorder and
 * ScriptRecord, a project's own template, Placeholders' line rules and ScriptIo's insertions.
 */
public class TemplatesTest {

	/**
	 * A percent sign, a name starting with a letter, a colon, an argument with no percent sign or
	 * line break, and a closing percent sign; for example "%helperSuper:name%" matches.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("%[A-Za-z]\\w*:[^%\\r\\n]*%");

	/**
	 * JUnit gives each test its own empty directory, which serves as the project root for every
	 * write and read.
	 */
	@TempDir
	File project;

	private String read(String path) throws Exception {
		File file = new File(project, path);
		assertTrue(file.isFile(), "missing " + path);
		return new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
	}

	/**
	 * Fails with the whole generated text if any placeholder pattern is still present.
	 */
	private static void assertResolved(String text) {
		assertFalse(PLACEHOLDER.matcher(text).find(), "placeholder left in:\n" + text);
	}

	@Test
	public void createHelperSuperWritesEachLanguage() throws Exception {
		// The language passed to each create call picks the output, not the one given to the
		// constructor. That is why a "java" recorder can also write vb and cs files.
		Recorder recorder = new Recorder("java");
		String[][] cases = { { "java", "package lib;", "class MyHelperSuper " },
				{ "vb", "Namespace lib", "Class MyHelperSuper\r\n" },
				{ "cs", "namespace lib", "class MyHelperSuper " } };
		for (String[] c : cases) {
			// The dotted name gives the file lib/MyHelperSuper.<ext> and the package or namespace
			// "lib".
			recorder.createHelperSuper("lib.MyHelperSuper", project.getPath(), c[0]);
			String text = read("lib/MyHelperSuper." + c[0]);
			assertTrue(text.contains(c[1]), text);
			assertTrue(text.contains(c[2]), text);
			assertResolved(text);
			// the built-in default is left in the project for the user to edit
			assertTrue(new File(project, "templates/" + c[0] + "/helperSuper.template").isFile());
		}
		// A name without a dot goes to the project root, and no namespace line is written.
		recorder.createHelperSuper("TopSuper", project.getPath(), "cs");
		String text = read("TopSuper.cs");
		assertTrue(text.contains("class TopSuper "), text);
		assertFalse(text.contains("namespace"), text);
		assertResolved(text);
	}

	@Test
	public void createLibraryWritesEachLanguage() throws Exception {
		Recorder recorder = new Recorder("java");
		// Unlike the helper superclass, each library's class header is expected to be followed
		// directly by CRLF.
		String[][] cases = { { "java", "package util;", "class Tools\r\n" },
				{ "vb", "Namespace util", "Class Tools\r\n" },
				{ "cs", "namespace util", "class Tools\r\n" } };
		for (String[] c : cases) {
			recorder.createLibrary("util.Tools", project.getPath(), c[0]);
			String text = read("util/Tools." + c[0]);
			assertTrue(text.contains(c[1]), text);
			assertTrue(text.contains(c[2]), text);
			assertResolved(text);
		}
		recorder.createLibrary("Tools", project.getPath(), "java");
		String text = read("Tools.java");
		assertTrue(text.contains("class Tools"), text);
		assertFalse(text.contains("package"), text);
	}

	@Test
	public void projectTemplateIsUsedInsteadOfDefault() throws Exception {
		// The project template is written before the Recorder runs. The exact equality below shows
		// that its text passes through untouched except for the two placeholders.
		File own = new File(project, "templates/java/helperSuper.template");
		own.getParentFile().mkdirs();
		Files.write(own.toPath(), "%helperSuper:packageDeclaration%\r\n// mine\r\nclass %helperSuper:name% {}\r\n".getBytes());
		new Recorder("java").createHelperSuper("lib.Mine", project.getPath(), "java");
		assertEquals("package lib;\r\n// mine\r\nclass Mine {}\r\n", read("lib/Mine.java"));
	}

	@Test
	public void scriptRecordCreateLibraryUsesItsLibraryArgument() throws Exception {
		new ScriptRecord().createLibrary("util.Tools", project.getPath(), "java");
		assertTrue(read("util/Tools.java").contains("class Tools"));
	}

	/** Resolves x:del to the delete marker, x:stop to the ignore marker, x:line to its line number. */
	private static final IResolvePlaceholder LINES = new IResolvePlaceholder() {
		// Any other argument, such as "none", gets null, which marks the placeholder as unknown.
		public String resolve(String placeholder, String argument, int line) {
			if (argument.equals("del"))
				return Placeholders.DELETE_LINE;
			if (argument.equals("stop"))
				return Placeholders.IGNORE_FOLLOWING;
			if (argument.equals("line"))
				return String.valueOf(line);
			if (argument.equals("two"))
				return "1\r\n2";
			if (argument.equals("word"))
				return "word";
			return null;
		}
	};

	@Test
	public void deletedLinesAndMultiLineValuesShiftLineNumbers() {
		// The line holding %x:del% is dropped whole, including its indent and " rest", which
		// removes one line. The two-line value adds one. So the bracketed line is fourth in the
		// output and %x:line% resolves to 4.
		String out = new Placeholders(LINES, true).process("a\r\n  %x:del% rest\r\n%x:two%\r\n[%x:line%]\r\n");
		assertEquals("a\r\n1\r\n2\r\n[4]\r\n", out);
	}

	@Test
	public void ignoreMarkerStopsOnlyInSimplifiedMode() {
		String text = "a\r\n%x:stop%\r\nb\r\n";
		// With the third flag set, the marker drops its own line and everything after it. Without
		// the flag, only the marker's line goes.
		assertEquals("a\r\n", new Placeholders(LINES, true, true).process(text));
		assertEquals("a\r\nb\r\n", new Placeholders(LINES, true).process(text));
	}

	@Test
	public void unknownPlaceholdersStayInFilesOnly() {
		String text = "f(\"%s:%d%n\") ^%x:word% %x:none%";
		// The true flag keeps unknown placeholders such as %x:none%, while "^" capitalises the
		// resolved value, so "word" becomes "Word". Without the flag, the run "%s:%" is treated as
		// a placeholder and removed along with %x:none%.
		assertEquals("f(\"%s:%d%n\") Word %x:none%", new Placeholders(LINES, true).process(text));
		assertEquals("f(\"d%n\") Word ", new Placeholders(LINES).process(text));
	}

	@Test
	public void fragmentIsIndentedWithoutTrailingLineEnd() {
		// The indent goes after the leading line break, and the trailing CRLF is not emitted.
		assertEquals("\r\n\t\t// W",
				new Placeholders(LINES).process("\r\n// W%x:none%\r\n", "\t\t"));
	}

	@Test
	public void queuedTextGoesBeforeTheRecordedLine() throws Exception {
		File template = new File(project, "t.template");
		// %script:insertBefore% sits on the third line, which the resolver reports after the
		// template is processed.
		Files.write(template.toPath(), "class A {\r\n\tvoid m() {\r\n%script:insertBefore%\r\n\t}\r\n}\r\n".getBytes());
		ScriptResolveJavaPlaceholder resolver = new ScriptResolveJavaPlaceholder(null);
		ScriptIo io = new ScriptIo(new File(project, "p/A.java"));
		io.initializeFromTemplate(template, resolver);
		assertEquals(3, resolver.getScriptInsertBefore());
		// Two inserts at the same line keep their call order, x before y. Both land where the
		// placeholder line was.
		io.insertBeforeLine("\t\tx();\r\n", resolver.getScriptInsertBefore());
		io.insertBeforeLine("\t\ty();\r\n", resolver.getScriptInsertBefore());
		// A line number past the end of the file appends the text.
		io.insertBeforeLine("// end\r\n", 99);
		io.complete();
		assertEquals("class A {\r\n\tvoid m() {\r\n\t\tx();\r\n\t\ty();\r\n\t}\r\n}\r\n// end\r\n", read("p/A.java"));
	}

	@Test
	public void windowCommentResolvesPropertyOrDescription() throws Exception {
		// The proxy answers getProperty("title") with "Main" and getSimpleDescription with
		// "Frame"; every other call returns null.
		IMappedTestObject frame = (IMappedTestObject) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IMappedTestObject.class }, (proxy, method, args) -> {
					if (method.getName().equals("getProperty"))
						return "title".equals(args[0]) ? "Main" : null;
					return method.getName().equals("getSimpleDescription") ? "Frame" : null;
				});
		MtoResolvePlaceholder resolver = new MtoResolvePlaceholder();
		resolver.updateMappedTestObject(frame);
		TemplateManager templates = new TemplateManager(null, "java");
		String top = new String(templates.loadTemplate(templates.getCommentTopLevelTemplateFile()));
		assertEquals("\r\n\t\t// Window Context: Main", new Placeholders(resolver).process(top, "\t\t"));
		// %mto:comment% gives the simple description, and the braced argument yields nothing here.
		assertEquals("// Frame : ", new Placeholders(resolver).process("// %mto:comment% : %mto:{comment}%"));
	}
}
