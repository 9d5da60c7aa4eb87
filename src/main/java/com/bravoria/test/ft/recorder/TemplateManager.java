package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.util.FtDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The template files of one project and script language ("java", "vb" or "cs"), kept in the
 * project as templates/LANGUAGE/NAME.template. A project without a template file gets the
 * built-in default (resource /templates/LANGUAGE/NAME.template) written there the first time it is
 * loaded; a file the project already has is used as it is.
 */
public class TemplateManager {

	private static FtDebug debug = new FtDebug("record");

	private static final String DIR = "templates";
	private static final String SUFFIX = ".template";

	private String project = null;
	private String language = null;

	/**
	 * @param project the project (datastore) directory; null for no project, when only the
	 *        built-in defaults can be loaded
	 * @param language "java", "vb" or "cs"
	 */
	public TemplateManager(String project, String language) {
		this.project = project;
		this.language = language;
	}

	/** The new script template. ScriptIo reads it straight from the file, so it is made present. */
	public File getScriptTemplateFile() {
		return existing(getFile("script"));
	}

	/** The helper class template. ScriptIo reads it straight from the file, so it is made present. */
	public File getHelperTemplateFile() {
		return existing(getFile("helper"));
	}

	/** One helper method: %helper:methodName% returning %helper:testObjectInterfaceName%. */
	public File getHelperMethodTemplateFile() {
		return getFile("helperMethod");
	}

	/** One helper verification point method: %helper:vpName%. */
	public File getHelperVpTemplateFile() {
		return getFile("helperVp");
	}

	/** The comment before a statement on a top-level object (%mto:...%). */
	public File getCommentTopLevelTemplateFile() {
		return getFile("commentTopLevel");
	}

	/** The comment before a statement on a nested context object (%mto:...%). */
	public File getCommentNestedTemplateFile() {
		return getFile("commentNested");
	}

	/** A helper superclass (%helperSuper:...%). */
	public File getHelperSuperTemplateFile() {
		return getFile("helperSuper");
	}

	/** A utility library class (%utilityClass:...%). */
	public File getLibraryTemplateFile() {
		return getFile("library");
	}

	/** A verification point name (%testobject:...%, %vp:...%). */
	public File getVpNameTemplateFile() {
		return getFile("vpName");
	}

	/**
	 * @return the template's bytes. A file the project does not have yet is first written there
	 *         from the built-in default (with no project, the default is returned unwritten).
	 * @throws FileNotFoundException when neither the file nor a built-in default exists
	 */
	public byte[] loadTemplate(File file) throws IOException {
		if (!file.exists()) {
			byte[] bytes = readDefault(file.getName());
			if (project == null)
				return bytes;
			if (FtDebug.DEBUG)
				debug.debug("Writing default template: " + file.getPath());
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null)
				parent.mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}
			return bytes;
		}
		FileInputStream fis = new FileInputStream(file);
		try {
			return readAll(fis);
		} finally {
			fis.close();
		}
	}

	private File getFile(String name) {
		return new File(project, DIR + File.separator + language + File.separator + name + SUFFIX);
	}

	/** Writes the default into a missing file; a failure is logged and left to the reader. */
	private File existing(File file) {
		if (!file.exists() && project != null) {
			try {
				loadTemplate(file);
			} catch (IOException e) {
				debug.error("Template " + file.getPath() + " could not be written: " + e);
			}
		}
		return file;
	}

	private byte[] readDefault(String fileName) throws IOException {
		String resource = "/" + DIR + "/" + language + "/" + fileName;
		InputStream in = TemplateManager.class.getResourceAsStream(resource);
		if (in == null)
			throw new FileNotFoundException(resource);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
