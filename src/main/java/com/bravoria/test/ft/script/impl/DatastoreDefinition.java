package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.RationalTestException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The definition of a datastore (a recorder project): the file datastore.xml in its root folder,
 * a JDK properties XML file naming the shared map of each script that uses one ("map." + script).
 * A folder is a datastore when it holds this file; storing a script definition creates it.
 */
public class DatastoreDefinition {
	private static final String FILE_NAME = "datastore.xml";

	private File file;
	private Properties properties = new Properties();

	private DatastoreDefinition(String datastore) {
		file = new File(datastore, FILE_NAME);
	}

	/** @return the datastore's definition, read from its file when there is one */
	public static DatastoreDefinition get(String datastore) {
		DatastoreDefinition result = new DatastoreDefinition(datastore);
		if (result.file.isFile()) {
			try {
				InputStream in = new FileInputStream(result.file);
				try {
					result.properties.loadFromXML(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new RationalTestException(result.file.getPath() + ": " + e);
			}
		}
		return result;
	}

	/** @return true when the folder holds a datastore definition */
	public static boolean isValidDatastore(String path) {
		return new File(path, FILE_NAME).isFile();
	}

	/** Records that the script uses the shared map (a datastore-relative name), and stores the definition. */
	public void addMapScript(String script, String sharedMapName) {
		properties.setProperty("map." + script, sharedMapName);
		store();
	}

	public void store() {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				properties.storeToXML(out, "datastore definition");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RationalTestException(file.getPath() + ": " + e);
		}
	}
}
