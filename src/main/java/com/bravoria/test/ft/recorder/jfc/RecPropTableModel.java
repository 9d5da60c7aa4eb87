/*
 * Two-column Swing table model for an object's recognition properties. populateModel fetches them
 * from a CachedTestObject, adds a ".class" entry holding the object's class name, and
 * setProperties copies the keys into names in hashtable enumeration order. That order fixes the
 * row order and the row count. getValueAt returns the name for column 0, and for any other column
 * looks the value up, stripping HTML from strings that start with "<html>".
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.util.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class RecPropTableModel extends AbstractTableModel
{
  /**
   * Cached from names.size() and must be updated together with names and properties.
   */
  private int rows = 0;
  private final int columns = 2;
  private Hashtable properties = null;
  private Vector names = null;
  
  public int getRowCount()
  {
    return rows;
  }

  public int getColumnCount()
  {
    return columns;
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
  	if (properties != null)
  	{
  		String name = (String)names.elementAt(rowIndex);
  		// Any column other than 0 falls through to the value lookup.
  		if (columnIndex == 0)
  			return name;
  		
        Object value = properties.get(name);
        if (value instanceof String) {
        	value = removeHtmlTag((String)value);
        }
        return value;
  	}
  	else
  	{
  		// With no properties the row count is 0, so a table normally never asks.
  		return "";
  	}
  }
  
  public static boolean isHtml(String str){
	  	if (str != null && str.startsWith("<html>")){
	  		return true;
	  	}
	  	return false;
  }
  
  /**
   * Only text starting with "<html>" is changed. Every complete <...> tag is removed, "<<" is
   * kept, and an unterminated "<" stays. &lt; and &gt; are decoded after the tags are gone, so
   * decoded brackets are never taken as tags. For example, "<html><b>a&lt;b</b>" gives "a<b".
   */
  public static String removeHtmlTag (String htmlStr) {
		
	  	if (!isHtml(htmlStr)){
	  		return htmlStr;
	  	}

	  	int beginPos;
	  	StringBuffer newStr = new StringBuffer(htmlStr);
	  	for (int i=0 ; i < newStr.length(); i++) {
	  		if (newStr.charAt(i) == '<') {
	  			beginPos = i;
	  			if ( i+1 < newStr.length() && newStr.charAt(i+1) == '<'){
	  				i = i + 1;
	  			}
	  			else {
	  				// For an unterminated "<" this runs to the end, nothing is deleted, and the
	  				// outer loop ends.
	  				while ( i < newStr.length() && newStr.charAt(i) != '>'){
	  					i++;
	  				}
	  				if (i < newStr.length() && newStr.charAt(i) == '>') {
	  					newStr.delete(beginPos, i+1);
	  					// Deletion shifts later characters left, so scanning from the start again
	  					// avoids skipping any.
	  					i = -1;		// restart the scan after removing a tag
	  				}
	  			}
	  		}
	  	}
	  	
	  	String ltStr = "&lt;";
	  	htmlStr = newStr.toString();
	  	beginPos = htmlStr.indexOf(ltStr);
	  	// Each replacement searches again from the start, so every "&lt;" is decoded, not just the
	  	// first.
	  	while ( beginPos >= 0) {
	  		newStr.delete(beginPos, beginPos + ltStr.length());
	  		newStr.insert(beginPos, "<");
	  		htmlStr = newStr.toString();
	  		beginPos = htmlStr.indexOf(ltStr);
	  	}
	  	String gtStr = "&gt;";
	  	htmlStr = newStr.toString();
	  	beginPos = htmlStr.indexOf(gtStr);
	  	while ( beginPos >= 0) {
	  		newStr.delete(beginPos, beginPos + gtStr.length());
	  		newStr.insert(beginPos, ">");
	  		htmlStr = newStr.toString();
	  		beginPos = htmlStr.indexOf(gtStr);
	  	}
	  		
	  	return newStr.toString();
	  }

  public String getColumnName(int column)
  {
    String result = null;

    if (column == 0)
      result = Message.fmt("recproptablemodel.name_column_header");
    else if (column == 1)
      result = Message.fmt("recproptablemodel.value_column_header");
      
    return result;
  }
  
  public void populateModel(CachedTestObject obj)
  {
    Hashtable recognitionProperties = null;
    if (obj != null)
    {
      recognitionProperties = obj.getRecognitionProperties();
      // The ".class" entry is written into the table the object returned, so it appears as an
      // ordinary row.
      if (recognitionProperties != null)
        recognitionProperties.put(".class", obj.getObjectClassName());
    }
    
    // A null object or a null property table both lead to zero rows.
    setProperties(recognitionProperties);
    fireTableDataChanged();
    
  }

  private void setProperties(Hashtable properties)
  {
    this.properties = properties;
    if (properties != null)
    {
      names = new Vector();
      // Rows follow hashtable key order, which is not sorted.
      for (Enumeration e = properties.keys(); e.hasMoreElements();)
        names.addElement(e.nextElement());
        
      rows = names.size();
    }
    else
    {
      names = null;
      rows = 0;
    }
  }
}
