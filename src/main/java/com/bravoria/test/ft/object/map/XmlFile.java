package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.RationalTestException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads and writes the recorder's small XML files (object maps, script definitions) through the JDK.
 */
public class XmlFile {
	/** @return a new document with a root element of the given name */
	public static Document create(String rootName) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			document.appendChild(document.createElement(rootName));
			return document;
		} catch (Exception e) {
			throw new RationalTestException(e.toString());
		}
	}

	/** @return the root element of the file */
	public static Element read(File file) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e) {
			throw new RationalTestException(file.getPath() + ": " + e);
		}
	}

	/** Writes the document (UTF-8, indented), creating the file's folder when missing. */
	public static void write(Document document, File file) {
		try {
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null)
				parent.mkdirs();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			OutputStream out = new FileOutputStream(file);
			try {
				transformer.transform(new DOMSource(document), new StreamResult(out));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new RationalTestException(file.getPath() + ": " + e);
		}
	}

	/** Adds a child element with the given attributes (name, value pairs; a null value is left out). */
	public static Element add(Element parent, String name, String[] attributes) {
		Element element = parent.getOwnerDocument().createElement(name);
		for (int i = 0; i + 1 < attributes.length; i += 2)
			if (attributes[i + 1] != null)
				element.setAttribute(attributes[i], attributes[i + 1]);
		parent.appendChild(element);
		return element;
	}

	/** @return the attribute's value, or null when the element has none */
	public static String get(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
