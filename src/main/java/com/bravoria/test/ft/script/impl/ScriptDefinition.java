package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.XmlFile;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The definition of one script, kept in an XML file in the helper location beside the helper class
 * (script "tests.Login" gives resources/tests/Login.scriptdef). It names the script, its language,
 * map, datapool and helper superclass, the test objects the script uses (script name, map id,
 * deleted-from-map flag) and its VP names. The script's files are found from the datastore and
 * the script name: tests/Login.java (.vb, .cs), resources/tests/LoginHelper.java, tests/Login.xmi.
 */
public class ScriptDefinition implements IScriptDefinition {
	private static FtDebug debug = new FtDebug("record");

	private static final String SUFFIX = "scriptdef";

	private File definitionFile;
	private String datastore;
	private String script;
	private String language;
	private String mapName = null;
	private String datapoolName = null;
	private String helperSuperClass = null;
	private LinkedHashMap testObjects = new LinkedHashMap(); // name -> TestObjectEntry
	private Vector vpNames = new Vector();

	private static class TestObjectEntry {
		String mapId;
		boolean deleted;

		TestObjectEntry(String mapId, boolean deleted) {
			this.mapId = mapId;
			this.deleted = deleted;
		}
	}

	/**
	 * A new definition. A null language means "java". isNotModel is not kept: a script's model
	 * file is always its getModelFile().
	 */
	public ScriptDefinition(File definitionFile, String datastore, String script, String language, boolean isNotModel) {
		this.definitionFile = definitionFile;
		this.datastore = datastore;
		this.script = script;
		this.language = (language != null) ? language.toLowerCase() : "java";
	}

	/** @return the location-relative base name of a script's files: "tests.Login" gives "resources/tests/Login" */
	private static String getLocationBaseName(String script) {
		String location = FileManager.getFileDataStoreLocation(FileManager.HELPER_LOCATION);
		String base = FileManager.getBaseName(script);
		return (location != null && !location.equals("")) ? location + "/" + base : base;
	}

	/** @return the definition file of a script in a datastore */
	public static File getFile(String datastore, String script) {
		return new File(datastore, getLocationBaseName(script) + "." + SUFFIX);
	}

	/** @return true when the asset file (e.g. a private map) exists */
	public static boolean isValidScriptAsset(File file) {
		return file.isFile();
	}

	public static ScriptDefinition load(String datastore, String script) {
		ScriptDefinition result = load(getFile(datastore, script));
		if (result != null)
			result.setDatastore(datastore);
		return result;
	}

	/**
	 * @return the definition stored in the file, or null when there is no such file. Its datastore
	 * is the folder the file is in for its script name (setDatastore may change it).
	 */
	public static ScriptDefinition load(File file) {
		if (!file.isFile())
			return null;
		Element root = XmlFile.read(file);
		String script = root.getAttribute("script");
		File datastore = file.getAbsoluteFile().getParentFile();
		for (int i = getLocationBaseName(script).split("/").length; i > 1; i--)
			datastore = datastore.getParentFile();
		ScriptDefinition result = new ScriptDefinition(file, datastore.getPath(), script,
				root.getAttribute("language"), true);
		result.mapName = XmlFile.get(root, "map");
		result.datapoolName = XmlFile.get(root, "datapool");
		result.helperSuperClass = XmlFile.get(root, "helperSuperClass");
		NodeList list = root.getElementsByTagName("testObject");
		for (int i = 0; i < list.getLength(); i++) {
			Element element = (Element) list.item(i);
			result.testObjects.put(element.getAttribute("name"), new TestObjectEntry(XmlFile.get(element, "id"),
					Boolean.valueOf(element.getAttribute("deleted")).booleanValue()));
		}
		list = root.getElementsByTagName("vp");
		for (int i = 0; i < list.getLength(); i++)
			result.vpNames.addElement(((Element) list.item(i)).getAttribute("name"));
		return result;
	}

	/**
	 * Writes the definition as XML: a scriptDefinition element (script, language, map, datapool,
	 * helperSuperClass) holding testObject elements (name, id, deleted) and vp elements (name).
	 * A datastore with no datastore definition yet gets one.
	 */
	public static void store(ScriptDefinition scriptDef, File file) {
		Document document = XmlFile.create("scriptDefinition");
		Element root = document.getDocumentElement();
		root.setAttribute("script", scriptDef.script);
		root.setAttribute("language", scriptDef.language);
		String[] values = { "map", scriptDef.mapName, "datapool", scriptDef.datapoolName, "helperSuperClass",
			scriptDef.helperSuperClass };
		for (int i = 0; i < values.length; i += 2)
			if (values[i + 1] != null)
				root.setAttribute(values[i], values[i + 1]);
		for (Iterator it = scriptDef.testObjects.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			TestObjectEntry entry = (TestObjectEntry) scriptDef.testObjects.get(name);
			XmlFile.add(root, "testObject", new String[] { "name", name, "id", entry.mapId, "deleted",
					String.valueOf(entry.deleted) });
		}
		for (int i = 0; i < scriptDef.vpNames.size(); i++)
			XmlFile.add(root, "vp", new String[] { "name", (String) scriptDef.vpNames.elementAt(i) });
		XmlFile.write(document, file);
		if (scriptDef.datastore != null && !DatastoreDefinition.isValidDatastore(scriptDef.datastore))
			DatastoreDefinition.get(scriptDef.datastore).store();
	}

	public File getScriptDefinitionFile() {
		return definitionFile;
	}

	public String getScriptName() {
		return script;
	}

	public String getLanguage() {
		return language;
	}

	public void setDatastore(String datastore) {
		this.datastore = datastore;
	}

	private int getSourceType() {
		return language.equals("vb") ? FileManager.VB_SOURCE : language.equals("cs") ? FileManager.CS_SOURCE : FileManager.JAVA_SOURCE;
	}

	public File getScriptFile() {
		return FileManager.getFile(datastore, FileManager.getBaseName(script), getSourceType());
	}

	public File getScriptHelperFile() {
		return FileManager.getFile(datastore, getLocationBaseName(script) + FileManager.getHelperClassNameSuffix(),
				getSourceType());
	}

	public File getModelFile() {
		return new File(datastore, FileManager.getBaseName(script) + ".xmi");
	}

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public String getDatapoolName() {
		return datapoolName;
	}

	public void setDatapoolName(String datapoolName) {
		this.datapoolName = datapoolName;
	}

	public String getHelperSuperClass() {
		return helperSuperClass;
	}

	public void setHelperSuperClass(String helperSuperClass) {
		this.helperSuperClass = helperSuperClass;
	}

	public String getTestObjectName(IMappedTestObject mto) {
		return getTestObjectName(mto, true);
	}

	public String getTestObjectNameBase(IMappedTestObject mto) {
		return getTestObjectName(mto, false);
	}

	/**
	 * An object whose map id already has a name gets that name. Otherwise the name is made from
	 * its descriptive name and the last word of its role ("Place Order", "push button" gives
	 * "placeOrderButton"), with 2, 3, ... added when another object has it.
	 */
	private String getTestObjectName(IMappedTestObject mto, boolean record) {
		String id = mto.getId();
		for (Iterator it = testObjects.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			if (id != null && id.equals(((TestObjectEntry) testObjects.get(name)).mapId))
				return name;
		}
		String base = makeName(mto);
		String name = base;
		for (int i = 2; testObjects.containsKey(name); i++)
			name = base + i;
		if (record) {
			testObjects.put(name, new TestObjectEntry(id, false));
			if (FtDebug.DEBUG)
				debug.debug("ScriptDefinition: test object " + name + ": " + id);
		}
		return name;
	}

	private static String makeName(IMappedTestObject mto) {
		StringBuffer name = new StringBuffer();
		appendWords(name, mto.getSimpleDescription());
		String role = mto.getRole();
		if (role != null && !role.trim().equals("")) {
			String[] words = role.trim().split("[^\\p{L}\\p{N}]+");
			String suffix = words[words.length - 1];
			if (!name.toString().toLowerCase().endsWith(suffix.toLowerCase()))
				appendWords(name, suffix);
		}
		if (name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0)))
			name.insert(0, '_');
		return name.toString();
	}

	/** Appends the letters and digits of text in camel case: the first word starts lower case. */
	private static void appendWords(StringBuffer name, String text) {
		String[] words = text.split("[^\\p{L}\\p{N}]+");
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			if (word.equals(""))
				continue;
			if (name.length() == 0)
				word = word.equals(word.toUpperCase()) ? word.toLowerCase()
						: Character.toLowerCase(word.charAt(0)) + word.substring(1);
			else
				word = Character.toUpperCase(word.charAt(0)) + word.substring(1);
			name.append(word);
		}
	}

	public Enumeration getTestObjectNames() {
		return Collections.enumeration(new Vector(testObjects.keySet()));
	}

	public String getMapId(String testObjectName) {
		TestObjectEntry entry = (TestObjectEntry) testObjects.get(testObjectName);
		return entry != null ? entry.mapId : null;
	}

	public boolean isDeletedFromMap(String testObjectName) {
		TestObjectEntry entry = (TestObjectEntry) testObjects.get(testObjectName);
		return entry != null && entry.deleted;
	}

	public void setDeletedFromMap(String testObjectName, boolean deleted) {
		TestObjectEntry entry = (TestObjectEntry) testObjects.get(testObjectName);
		if (entry != null)
			entry.deleted = deleted;
	}

	public void addVpName(String vpName) {
		if (!vpNames.contains(vpName))
			vpNames.addElement(vpName);
	}

	public boolean hasVpName(String vpName) {
		return vpNames.contains(vpName);
	}

	public Enumeration getVpNames() {
		return vpNames.elements();
	}

	/**
	 * Deletes the files of the script stored earlier under this definition's file: the definition,
	 * its helper, and its map and datapool when they are the script's private ones.
	 */
	public void removeScriptAssets() {
		ScriptDefinition old = load(definitionFile);
		if (old == null)
			return;
		old.setDatastore(datastore);
		if (old.mapName != null && old.mapName.equals(ObjectMap.getPrivateMapName(script)))
			new File(datastore, old.mapName).delete();
		if (old.datapoolName != null
			&& old.datapoolName.equals(FileManager.getDataStoreRelativeName(FileManager.getBaseName(script), FileManager.PRIVATE_DATAPOOL)))
			new File(datastore, old.datapoolName).delete();
		old.getScriptHelperFile().delete();
		definitionFile.delete();
	}

	public String toString() {
		return "ScriptDefinition[" + script + ", " + language + ", map=" + mapName + ", datapool=" + datapoolName
				+ ", helperSuperClass=" + helperSuperClass + ", testObjects=" + testObjects.keySet() + ", vps="
				+ vpNames + "]";
	}
}
