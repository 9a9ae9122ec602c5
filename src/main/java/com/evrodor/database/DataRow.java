/*
 * Keeps one row as two parallel lists, column names and column values, paired by index, and writes
 * the row as XML. Values can be read by position or by name. A name lookup finds the first
 * matching name and reads the value at that same index, so both lists must stay aligned. SetColumn
 * either overwrites a value in place or appends a new name/value pair.
 */
package com.evrodor.database;

import com.evrodor.xml.XmlWriter;

import java.util.Enumeration;
import java.util.Vector;

public class DataRow 
{
	private Vector<String> names;
	private Vector<String> columns;
	
	protected DataRow()
	{
		this.names = new Vector<String>();
		this.columns = new Vector<String>();
	}
	
	protected void AddColumnName(String columnName)
	{
		this.names.add(columnName);
	}
	
	public void AddColumn(String columnValue)
	{
		this.columns.add(columnValue);
	}	
	
	public void AddColumn(String columnName, String columnValue)
	{
		this.names.add(columnName);
		this.columns.add(columnValue);
	}	
	
	public String GetColumn(int position)
	{
		return columns.elementAt(position);
	}	
	
	/**
	 * Returns the empty string when the name is absent. With duplicate names, the first one wins.
	 */
	public String GetColumn(String columnName)
	{
		int position = this.names.indexOf(columnName);
		if (position != -1)
		{
			return GetColumn(position);
		}
		return "";
	}		
	
	// Replaces the value of the column, or adds the column where the row lacks it
	public void SetColumn(String columnName, String columnValue)
	{
		int position = this.names.indexOf(columnName);
		if (position != -1)
		{
			//A row from GetNewRow holds its names before its values
			while (this.columns.size() <= position) this.columns.add("");
			this.columns.set(position, columnValue);
		}
		else
		{
			AddColumn(columnName, columnValue);
		}
	}
	
	/**
	 * Each column becomes an element named by the trimmed column name, and its text is the value
	 * looked up by that trimmed name.
	 */
	public void ToXml(XmlWriter xmlWriter)
	{
		xmlWriter.WriteStartElement("DataRow");

		Vector names = new Vector();
		names.addAll(this.names);
		
		Enumeration e = names.elements();
		while(e.hasMoreElements())
		{
			String name = e.nextElement().toString().trim();
			xmlWriter.WriteElementString(name, this.GetColumn(name));
		}
		xmlWriter.WriteEndElement();		
	}	
	
	/**
	 * ColumnCount counts the values, while the Columns and Values lists follow the names. For
	 * example, names A,B with values x,y give Columns Column0=A, Column1=B and Values Column0=x,
	 * Column1=y. withHeaders does not change the output.
	 */
	public void ToXml(XmlWriter xmlWriter, boolean withHeaders)
	{
		xmlWriter.WriteStartElement("DataRow");

		xmlWriter.WriteElementString("ColumnCount", Integer.toString(columns.size()));
		xmlWriter.WriteStartElement("Columns");
		Vector names = new Vector();
		names.addAll(this.names);
		int i = 0;
		Enumeration e = names.elements();
		while(e.hasMoreElements())
		{
			String name = e.nextElement().toString().trim();
			xmlWriter.WriteElementString("Column" + Integer.toString(i), name);
			i++;
		}
		xmlWriter.WriteEndElement();		

		xmlWriter.WriteStartElement("Values");
		int j = 0;
		Enumeration e1 = names.elements();
		while(e1.hasMoreElements())
		{
			String name = e1.nextElement().toString().trim();
			xmlWriter.WriteElementString("Column" + Integer.toString(j), this.GetColumn(name));
			j++;
		}
		xmlWriter.WriteEndElement();		
		
		xmlWriter.WriteEndElement();		
	}		
}
