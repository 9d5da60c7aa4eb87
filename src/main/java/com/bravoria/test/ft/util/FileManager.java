package com.bravoria.test.ft.util;

import java.io.File;

/**
 * File types of a recorder project (numeric codes with their file-name suffixes), the helper
 * location, and the name helpers that turn dotted class/script names into project files.
 */
public class FileManager {
	/** File type codes. */
	public static final int HELPER_LOCATION = 2;
	public static final int OBJECT_MAP = 4;
	public static final int JAVA_SOURCE = 11;
	public static final int VB_SOURCE = 13;
	public static final int CS_SOURCE = 15;
	public static final int PRIVATE_DATAPOOL = 22;
	public static final int VISUAL_OBJECT_MAP = 39;
	public static final int VOM_IMAGE = 40;

	private static final int[] TYPES = { OBJECT_MAP, JAVA_SOURCE, VB_SOURCE, CS_SOURCE, PRIVATE_DATAPOOL,
		VISUAL_OBJECT_MAP, VOM_IMAGE };
	private static final String[] SUFFIXES = { "map", "java", "vb", "cs", "dp", "vmap", "png" };

	/** @return the file-name suffix (no dot) of a file type code, or "" for an unknown code */
	public static String getFileSuffix(int type) {
		for (int i = 0; i < TYPES.length; i++)
			if (TYPES[i] == type)
				return SUFFIXES[i];
		return "";
	}

	/** @return the text after the last '.' ("a.b.C" gives "C", "x.map" gives "map"), or "" with no '.' */
	public static String getFileSuffix(String name) {
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot + 1) : "";
	}

	/** @return the file type code of a suffix (no dot), or -1 when no type has it */
	public static int getFileType(String suffix) {
		for (int i = 0; i < SUFFIXES.length; i++)
			if (SUFFIXES[i].equalsIgnoreCase(suffix))
				return TYPES[i];
		return -1;
	}

	/** @return the text before the last '.' ("a.b.C" gives "a.b"), or the name itself with no '.' */
	public static String stripFileSuffix(String name) {
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(0, dot) : name;
	}

	/** @return the simple name after the last '.' of a dotted name */
	public static String getScriptName(String name) {
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** @return the project-relative path of a dotted class or script name: "a.b.C" gives "a/b/C" */
	public static String getBaseName(String name) {
		return name.replace('.', '/');
	}

	/** @return the project-relative file name of a file of the given type: base plus its suffix */
	public static String getDataStoreRelativeName(String baseName, int type) {
		return baseName + "." + getFileSuffix(type);
	}

	/** @return the file of the given type for baseName (see getBaseName) in the project directory */
	public static File getFile(String project, String baseName, int type) {
		return new File(project, getDataStoreRelativeName(baseName, type));
	}

	/**
	 * @return the location (package prefix) in a project of the files of a kind: 2 gives
	 * "resources", where the helper classes are kept; other kinds are at the top ("")
	 */
	public static String getFileDataStoreLocation(int type) {
		return type == HELPER_LOCATION ? "resources" : "";
	}

	/** @return the suffix that makes a script name its helper class name */
	public static String getHelperClassNameSuffix() {
		return "Helper";
	}

	/** @return the path with every '/' and '\' as this host's File.separator */
	public static String toHostFileName(String path) {
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}
}
