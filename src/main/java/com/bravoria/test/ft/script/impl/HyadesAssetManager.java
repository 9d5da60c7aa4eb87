package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The test suite asset of each script: a JDK properties XML file beside the script definition
 * (script "tests.Login" gives resources/tests/Login.testsuite) naming the test suite and the script
 * it runs.
 */
public class HyadesAssetManager {
	private static HyadesAssetManager manager = new HyadesAssetManager();

	public static HyadesAssetManager get() {
		return manager;
	}

	private File getFile(String datastore, String script) {
		File definition = ScriptDefinition.getFile(datastore, script);
		return new File(definition.getParentFile(), FileManager.getScriptName(script) + ".testsuite");
	}

	public boolean hasTestSuite(String datastore, String script) {
		return getFile(datastore, script).isFile();
	}

	public void createTestSuite(String datastore, String script) {
		File file = getFile(datastore, script);
		Properties properties = new Properties();
		properties.setProperty("name", FileManager.getScriptName(script));
		properties.setProperty("script", script);
		try {
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				properties.storeToXML(out, "test suite");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RationalTestException(file.getPath() + ": " + e);
		}
	}
}
