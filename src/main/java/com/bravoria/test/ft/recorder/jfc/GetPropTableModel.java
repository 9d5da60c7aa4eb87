package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.sys.ComponentModel;
import com.bravoria.test.ft.sys.ValueManagerManager;
import com.bravoria.test.ft.util.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Two-column name/value table over a property set, sorted by name.
 */
public class GetPropTableModel extends AbstractTableModel
{
  private final int columns = 2;
  private Vector properties = null;
  
  public int getRowCount()
  {
    return properties == null ? 0 : properties.size();
  }

  public int getColumnCount()
  {
    return columns;
  }


	public Object getValueAt(int rowIndex, int columnIndex)
	{
		String value;
  	
    	Property property = (Property)properties.elementAt(rowIndex);
    
		if (columnIndex == 0)
	    	value = property.getName();
		else if (columnIndex == 1)
			value = property.getValue();
		else
			value = "";
	
    	return value;
	}
  
  public String getColumnName(int column)
  {
    String result = null;

    if (column == 0)
      result = Message.fmt("getproptablemodel.name_column_header");
    else if (column == 1)
      result = Message.fmt("getproptablemodel.value_column_header");
      
    return result;
  }
  
 
  /**
   * A null obj clears the rows. A null objProperties falls back to obj.getProperties(); if that is
   * also null, the existing rows stay. language must be non-null because it is dereferenced for
   * every value.
   */
  public void populateModel(CachedTestObject obj, Hashtable objProperties, String language)
  {
    if (obj != null)
    {
    	if (properties == null)
    		properties = new Vector();
    		
    	if (objProperties == null)
    		objProperties = obj.getProperties();
      
    	if (objProperties != null)
    	{
	    	Enumeration keys = objProperties.keys();
	    	Vector newProperties = new Vector();
	  	
	    	while (keys.hasMoreElements())
		    {	
	    		Object key = keys.nextElement();
	    		
	    		// omit null and empty properties
	    		if ((key == null) || (key.toString().length() == 0))
	    			continue;
	    			
	    		Object valObj = objProperties.get(key);
	    		// A null value is shown as an empty string.
	    		String val = (valObj == null) ? "" : valObj.toString();
	    		
	    		// Convert System.* data types to their appropriate data types.
	    		val = fixPropertyForLanguage(val, language); 
	    
	    		Property property = new Property(key.toString(), val);
	    		newProperties.add(property);
	    	} // while
	      
	    	// Replaces the rows instead of merging with them.
	    	properties = sort(newProperties);
    	}
    	
    } // if
    else if (properties != null)
    {
      properties.clear();
    }
    
    fireTableDataChanged();
    
  }

	/**
	 * In-place bubble sort, ascending by String.compareTo. It is case-sensitive, so uppercase
	 * names come before lowercase ones, and equal names keep their order.
	 */
	private Vector sort(Vector properties)
	{
		int len = properties.size();
		for (int i=0; i < len; i++)
		{
			for (int j=1; j < len-i; j++)
			{
				Property tmp = (Property)properties.elementAt(j);
				Property tmpPrevious = (Property)properties.elementAt(j-1);
    			if (tmpPrevious.getName().compareTo(tmp.getName()) > 0)
    			{
    				properties.set(j, tmpPrevious);
    				properties.set(j-1, tmp);
    			}
			}
		}
		
		return properties;
	}

	/**
	 * Convert System.* data types to their appropriate names based on the 
	 * component model (i.e., VB or C#).
	 * 
	 * Specifically, this method looks for the type name in front of the
	 * value and translates it from the Java component model to the .NET
	 * component model.
	 *  
	 * @param propertyValue
	 * @param language
	 */
	private String fixPropertyForLanguage(String propertyValue, String language)
	{
		String val = propertyValue;
		if (language.equalsIgnoreCase("vb") || language.equalsIgnoreCase("cs"))
		{
			// For VB and C#, translate the type name in front of "["
			int pos = val.indexOf("[");
			// Requires a type name before "[". A value like "a.b.T[x=1]" becomes the translated
			// name of "a.b.T" plus "[x=1]". A value starting with "[" is left as is.
			if ((pos != -1) && (pos > 0))
			{
				String typename = val.substring(0, pos);
				String valueString = val.substring(pos);
				val = ValueManagerManager.translateValueClassAcrossComponentModels(typename,ComponentModel.getJavaComponentModel(), ComponentModel.getNetComponentModel());
				val = val + valueString;
			}
		}
		
		return val;
		
	}
  

/*
 * Container class for storing the name and value of a object property.
 */
  class Property
  {
    String name;
    String value;
    
    public Property(String name, String value)
    {            
      this.name = name;
      this.value = value;
    }

    public String getName()
    {
      return name;
    }

    public void setName(String name)
    {
      this.name = name;
    }

    public String getValue()
    {
      return value;
    }

    public void setValue(String value)
    {
      this.value = value;
    }
  }
}
