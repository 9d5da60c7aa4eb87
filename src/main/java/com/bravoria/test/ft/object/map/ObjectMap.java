package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An object map: the test objects of one or more scripts by map id, with map attributes. Stored as
 * a small XML file (see store). Merging a SpyMap adds the spied objects it does not hold yet and
 * keeps each spy id resolvable through find.
 */
public class ObjectMap {
	private static FtDebug debug = new FtDebug("record");

	private Vector objects = new Vector();
	private Hashtable byId = new Hashtable();
	private Hashtable spyIds = new Hashtable(); // spy id -> map id, from merge
	private LinkedHashMap attributes = new LinkedHashMap();
	private int nextId = 1;
	private File file = null;

	public ObjectMap() {
	}

	/** @return the private map of a script, relative to the datastore: "tests.Login" gives "resources/tests/Login.map" */
	public static String getPrivateMapName(String script) {
		String location = FileManager.getFileDataStoreLocation(FileManager.HELPER_LOCATION);
		String base = FileManager.getBaseName(script);
		if (location != null && !location.equals(""))
			base = location + "/" + base;
		return FileManager.getDataStoreRelativeName(base, FileManager.OBJECT_MAP);
	}

	public int size() {
		return objects.size();
	}

	/**
	 * Adds an object. A null id, or one another object already has, is replaced by a new id. An
	 * object that is no MappedTestObject is added as a copy.
	 */
	public void addElement(IMappedTestObject mto) {
		MappedTestObject element = (mto instanceof MappedTestObject) ? (MappedTestObject) mto : new MappedTestObject(mto);
		String id = element.getId();
		if (id == null || (byId.get(id) != null && byId.get(id) != element))
			element.setId(id = String.valueOf(nextId));
		try {
			nextId = Math.max(nextId, Integer.parseInt(id) + 1);
		} catch (NumberFormatException e) {
		}
		if (byId.put(id, element) == null)
			objects.addElement(element);
	}

	/** @return the object with this map id, or the object a merged spy object with this spy id became; else null */
	public IMappedTestObject find(String id) {
		IMappedTestObject result = (IMappedTestObject) byId.get(id);
		if (result == null && spyIds.get(id) != null)
			result = (IMappedTestObject) byId.get(spyIds.get(id));
		return result;
	}

	/** @return the objects with no parent */
	public IMappedTestObject[] getTopLevelObjects() {
		Vector result = new Vector();
		for (int i = 0; i < objects.size(); i++)
			if (((IMappedTestObject) objects.elementAt(i)).getParent() == null)
				result.addElement(objects.elementAt(i));
		IMappedTestObject[] array = new IMappedTestObject[result.size()];
		result.copyInto(array);
		return array;
	}

	/** Makes the object with this id a top-level object (it loses its parent). */
	public void registerTopLevelObject(String id) {
		((MappedTestObject) find(id)).setParent(null);
	}

	/**
	 * Adds each spied object (with its parents) that the map does not hold yet. A spied object is
	 * held when an object with the same parent has the same recognition properties. Afterwards
	 * find(spy id) gives the map object of each spied object.
	 */
	public void merge(SpyMap spyMap) {
		if (spyMap == null)
			return;
		IMappedTestObject[] spies = spyMap.getObjects();
		for (int i = 0; i < spies.length; i++)
			merge(spies[i]);
	}

	private MappedTestObject merge(IMappedTestObject spy) {
		MappedTestObject result = (MappedTestObject) find(spy.getId());
		if (result != null)
			return result;
		MappedTestObject parent = (spy.getParent() != null) ? merge(spy.getParent()) : null;
		for (int i = 0; i < objects.size() && result == null; i++) {
			MappedTestObject mto = (MappedTestObject) objects.elementAt(i);
			if (mto.getParent() == parent && mto.hasSameRecognition(spy))
				result = mto;
		}
		if (result == null) {
			result = new MappedTestObject(spy);
			result.setId(null);
			result.setParent(parent);
			addElement(result);
			if (FtDebug.DEBUG)
				debug.debug("ObjectMap: added " + result);
		}
		spyIds.put(spy.getId(), result.getId());
		return result;
	}

	/** @return the attribute as text, or null */
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	/** Sets an attribute; the value is kept as text (an Integer 5 is read back as "5"). */
	public void setAttribute(String name, Object value) {
		attributes.put(name, String.valueOf(value));
	}

	/** @return the map's attributes, for ObjectMapPropertySetManager */
	public Hashtable getMapProperties() {
		return new Hashtable(attributes);
	}

	/** @return the file the map was loaded from or last stored to, or null */
	public File getFile() {
		return file;
	}

	/** Forgets the spy ids of earlier merges. */
	public void clearState() {
		spyIds.clear();
	}

	/** Forgets the spy ids of earlier merges. */
	public void cleanup() {
		clearState();
	}

	/** Drops every object; the map is empty afterwards. */
	public void freeObjectMap() {
		objects.removeAllElements();
		byId.clear();
		spyIds.clear();
	}

	/** @return the map stored in the file, or null when there is no such file */
	public static ObjectMap load(File file) {
		if (!file.isFile())
			return null;
		Element root = XmlFile.read(file);
		ObjectMap map = new ObjectMap();
		map.file = file;
		NodeList list = root.getElementsByTagName("attribute");
		for (int i = 0; i < list.getLength(); i++) {
			Element element = (Element) list.item(i);
			if (element.getParentNode() == root)
				map.attributes.put(element.getAttribute("name"), element.getAttribute("value"));
		}
		LinkedHashMap parents = new LinkedHashMap();
		list = root.getElementsByTagName("object");
		for (int i = 0; i < list.getLength(); i++) {
			Element element = (Element) list.item(i);
			MappedTestObject mto = new MappedTestObject();
			mto.setId(element.getAttribute("id"));
			mto.setTestObjectClassName(XmlFile.get(element, "testObjectClass"));
			mto.setDomainName(XmlFile.get(element, "domain"));
			mto.setRole(XmlFile.get(element, "role"));
			mto.setDescription(XmlFile.get(element, "description"));
			NodeList children = element.getElementsByTagName("property");
			for (int j = 0; j < children.getLength(); j++) {
				Element property = (Element) children.item(j);
				mto.setProperty(property.getAttribute("name"), property.getAttribute("value"),
						Integer.parseInt(property.getAttribute("weight")));
			}
			children = element.getElementsByTagName("attribute");
			for (int j = 0; j < children.getLength(); j++) {
				Element attribute = (Element) children.item(j);
				mto.setAttribute(attribute.getAttribute("name"), attribute.getAttribute("value"));
			}
			if (element.hasAttribute("parent"))
				parents.put(mto, element.getAttribute("parent"));
			map.addElement(mto);
		}
		for (Iterator it = parents.keySet().iterator(); it.hasNext();) {
			MappedTestObject mto = (MappedTestObject) it.next();
			mto.setParent(map.find((String) parents.get(mto)));
		}
		String nextId = XmlFile.get(root, "nextId");
		if (nextId != null)
			map.nextId = Math.max(map.nextId, Integer.parseInt(nextId));
		return map;
	}

	public static void store(ObjectMap map, File file) {
		store(map, file, true);
	}

	/**
	 * Writes the map as XML: an objectMap element (nextId) holding attribute elements (name, value)
	 * and object elements (id, parent, testObjectClass, domain, role, description) with their
	 * property (name, value, weight) and attribute elements. The third argument is not used.
	 */
	public static void store(ObjectMap map, File file, boolean overwrite) {
		Document document = XmlFile.create("objectMap");
		Element root = document.getDocumentElement();
		root.setAttribute("nextId", String.valueOf(map.nextId));
		for (Iterator it = map.attributes.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			XmlFile.add(root, "attribute", new String[] { "name", name, "value", (String) map.attributes.get(name) });
		}
		for (int i = 0; i < map.objects.size(); i++) {
			MappedTestObject mto = (MappedTestObject) map.objects.elementAt(i);
			String parentId = mto.getParent() != null ? mto.getParent().getId() : null;
			Element element = XmlFile.add(root, "object", new String[] { "id", mto.getId(), "parent", parentId,
					"testObjectClass", mto.getTestObjectClassName(), "domain", mto.getDomainName(), "role",
					mto.getRole(), "description", mto.getSimpleDescription() });
			String[] names = mto.getPropertyNames();
			for (int j = 0; j < names.length; j++)
				XmlFile.add(element, "property", new String[] { "name", names[j], "value",
						String.valueOf(mto.getProperty(names[j])), "weight", String.valueOf(mto.getPropertyWeight(names[j])) });
			names = mto.getAttributeNames();
			for (int j = 0; j < names.length; j++)
				XmlFile.add(element, "attribute", new String[] { "name", names[j], "value", mto.getAttribute(names[j]) });
		}
		XmlFile.write(document, file);
		map.file = file;
	}
}
