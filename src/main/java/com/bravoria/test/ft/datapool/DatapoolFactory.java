/*
 * Keeps datapools in memory as nested lists and reads and writes them as XML through DOM. A
 * Datapool holds variable names and equivalence classes, each class holds records, and each record
 * holds cells. load parses a file into these lists and remembers its path; save walks them back
 * out through the IDatapool interfaces to that path or to one given by setLoadFileName. A datapool
 * from constructDatapool has no file, so save throws until setLoadFileName names one.
 * setLoadFileName and save cast to Datapool, so they take only datapools this factory built.
 */
package com.bravoria.test.ft.datapool;

import com.bravoria.test.ft.DatapoolException;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolCell;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.edit.datapool.IDatapoolRecord;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds, loads and saves datapools. A datapool file is a small XML file:
 * <pre>
 * &lt;datapool defaultEquivalenceClass="0"&gt;
 *   &lt;variable name="age"/&gt;
 *   &lt;equivalenceClass&gt;
 *     &lt;record&gt;&lt;cell value="30"/&gt;&lt;/record&gt;
 *   &lt;/equivalenceClass&gt;
 * &lt;/datapool&gt;
 * </pre>
 * A cell without a value attribute is empty (null).
 */
public class DatapoolFactory {
	private static FtDebug debug = new FtDebug("record"); //$NON-NLS-1$
	/**
	 * The one shared instance, handed out by get.
	 */
	private static DatapoolFactory factory = new DatapoolFactory();

	public static DatapoolFactory get() {
		return factory;
	}

	public IDatapool constructDatapool() {
		return new Datapool();
	}

	/**
	 * Sets the file a datapool is saved to.
	 */
	public void setLoadFileName(IDatapool datapool, String fileName) {
		((Datapool)datapool).file = fileName;
	}

	/**
	 * Reads a datapool file; null when there is no such file. The second argument (true when the
	 * datapool is shared with the IDE) makes no difference to this file form.
	 */
	public Object load(File file, boolean shared) {
		// A missing path or a directory gives null, not an exception, so callers must check the
		// result.
		if (!file.isFile())
			return null;
		if (FtDebug.DEBUG)
			debug.debug("DatapoolFactory.load: " + file); //$NON-NLS-1$
		try {
			// Parse failures, such as malformed XML, are caught below and rethrown as
			// DatapoolException.
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			Datapool datapool = new Datapool();
			datapool.file = file.getPath();
			// getElementsByTagName matches descendants at any depth, in document order, so nesting
			// and whitespace between elements do not matter.
			NodeList variables = root.getElementsByTagName("variable"); //$NON-NLS-1$
			for (int i = 0; i < variables.getLength(); i++)
				datapool.variables.add(((Element)variables.item(i)).getAttribute("name")); //$NON-NLS-1$
			NodeList classes = root.getElementsByTagName("equivalenceClass"); //$NON-NLS-1$
			for (int i = 0; i < classes.getLength(); i++) {
				EquivalenceClass ec = new EquivalenceClass(datapool);
				NodeList records = ((Element)classes.item(i)).getElementsByTagName("record"); //$NON-NLS-1$
				for (int j = 0; j < records.getLength(); j++) {
					Record record = new Record();
					// The number of cells is taken from the file as it is and is not checked
					// against the number of variables.
					NodeList cells = ((Element)records.item(j)).getElementsByTagName("cell"); //$NON-NLS-1$
					for (int k = 0; k < cells.getLength(); k++) {
						Element cell = (Element)cells.item(k);
						// A missing attribute gives a null cell and value="" gives an empty
						// string; save writes null without the attribute, so this keeps null apart
						// from "" on a round trip.
						record.add(cell.hasAttribute("value") ? cell.getAttribute("value") : null); //$NON-NLS-1$ //$NON-NLS-2$
					}
					ec.records.add(record);
				}
				datapool.classes.add(ec);
			}
			String def = root.getAttribute("defaultEquivalenceClass"); //$NON-NLS-1$
			// When the attribute is absent, getAttribute returns "", so the index is 0. Text that
			// is not a number makes parseInt throw, which the catch below reports. The index is
			// not checked against the number of classes.
			datapool.defaultIndex = def.equals("") ? 0 : Integer.parseInt(def); //$NON-NLS-1$
			return datapool;
		} catch (Exception e) {
			// Only the path and the exception's text are kept; the original stack trace is lost.
			throw new DatapoolException(file.getPath() + ": " + e); //$NON-NLS-1$
		}
	}

	/**
	 * Writes the datapool to the file it was loaded from or named with setLoadFileName.
	 */
	public void save(IDatapool datapool) {
		String fileName = ((Datapool)datapool).file;
		if (fileName == null)
			throw new DatapoolException("Internal Error: datapool has no file name"); //$NON-NLS-1$
		if (FtDebug.DEBUG)
			debug.debug("DatapoolFactory.save: " + fileName); //$NON-NLS-1$
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("datapool"); //$NON-NLS-1$
			// The default index is written as text, for example "0", which load reads back with
			// parseInt.
			root.setAttribute("defaultEquivalenceClass", String.valueOf(datapool.getDefaultEquivalenceClassIndex())); //$NON-NLS-1$
			doc.appendChild(root);
			for (int i = 0; i < datapool.getVariableCount(); i++) {
				Element variable = doc.createElement("variable"); //$NON-NLS-1$
				variable.setAttribute("name", datapool.getVariableName(i)); //$NON-NLS-1$
				root.appendChild(variable);
			}
			for (int i = 0; i < datapool.getEquivalenceClassCount(); i++) {
				IDatapoolEquivalenceClass ec = datapool.getEquivalenceClass(i);
				Element ecElement = doc.createElement("equivalenceClass"); //$NON-NLS-1$
				root.appendChild(ecElement);
				for (int j = 0; j < ec.getRecordCount(); j++) {
					IDatapoolRecord record = (IDatapoolRecord)ec.getRecord(j);
					Element recordElement = doc.createElement("record"); //$NON-NLS-1$
					ecElement.appendChild(recordElement);
					for (int k = 0; k < record.getCellCount(); k++) {
						Element cell = doc.createElement("cell"); //$NON-NLS-1$
						// Non-null values are written with toString, so a value read back by load
						// is always a String.
						Object value = record.getCell(k).getCellValue();
						if (value != null)
							cell.setAttribute("value", value.toString()); //$NON-NLS-1$
						recordElement.appendChild(cell);
					}
				}
			}
			File file = new File(fileName);
			// Creates any missing folders first; a bare file name has no parent, which means the
			// working directory.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			Transformer out = TransformerFactory.newInstance().newTransformer();
			// Indenting only adds whitespace text nodes, which load skips because it looks
			// elements up by tag name.
			out.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			out.transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception e) {
			throw new DatapoolException(fileName + ": " + e); //$NON-NLS-1$
		}
	}

	private static class Datapool implements IDatapool {
		String file = null;
		ArrayList variables = new ArrayList();
		ArrayList classes = new ArrayList();
		int defaultIndex = 0;

		public void appendEquivalenceClass(IDatapoolEquivalenceClass equivalenceClass) {
			classes.add(equivalenceClass);
		}
		public IDatapoolEquivalenceClass constructEquivalenceClass() {
			return new EquivalenceClass(this);
		}
		public int getDefaultEquivalenceClassIndex() {
			return defaultIndex;
		}
		public IDatapoolEquivalenceClass getEquivalenceClass(int index) {
			return (IDatapoolEquivalenceClass)classes.get(index);
		}
		public int getEquivalenceClassCount() {
			return classes.size();
		}
		public void setDefaultEquivalenceClassIndex(int index) {
			defaultIndex = index;
		}
		public void appendVariable(String name) {
			variables.add(name);
			// Pads every existing record with an empty cell so that each record keeps one cell per
			// variable. For example, with 2 variables each record has 2 cells; appending a third
			// variable gives each record a null third cell.
			for (int i = 0; i < classes.size(); i++) {
				ArrayList records = ((EquivalenceClass)classes.get(i)).records;
				for (int j = 0; j < records.size(); j++)
					((Record)records.get(j)).add(null);
			}
		}
		public int getVariableCount() {
			return variables.size();
		}
		public String getVariableName(int index) {
			return (String)variables.get(index);
		}
	}

	private static class EquivalenceClass implements IDatapoolEquivalenceClass {
		Datapool datapool;
		ArrayList records = new ArrayList();

		EquivalenceClass(Datapool datapool) {
			this.datapool = datapool;
		}
		public Object getRecord(int index) {
			return records.get(index);
		}
		public int getRecordCount() {
			return records.size();
		}
		public void removeRecord(int index) {
			records.remove(index);
		}
		/**
		 * The new record has one null cell for each current variable. It does not belong to the
		 * class until appendRecord adds it.
		 */
		public IDatapoolRecord constructRecord() {
			Record record = new Record();
			for (int i = 0; i < datapool.getVariableCount(); i++)
				record.add(null);
			return record;
		}
		public void appendRecord(IDatapoolRecord record) {
			records.add(record);
		}
	}

	private static class Record implements IDatapoolRecord {
		ArrayList cells = new ArrayList();

		/**
		 * Cells can only be added through this method, by load and by padding; IDatapoolRecord
		 * callers change values through setCellValue.
		 */
		void add(String value) {
			Cell cell = new Cell();
			cell.value = value;
			cells.add(cell);
		}
		public IDatapoolCell getCell(int index) {
			return (IDatapoolCell)cells.get(index);
		}
		public int getCellCount() {
			return cells.size();
		}
	}

	private static class Cell implements IDatapoolCell {
		String value;

		public Object getCellValue() {
			return value;
		}
		public void setCellValue(String value) {
			this.value = value;
		}
	}
}
