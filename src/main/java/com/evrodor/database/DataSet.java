/*
 * Keeps a name and a Vector of DataTable objects in the order they were added. Callers can add
 * tables, look one up by name, and write the whole set as XML. GetTables returns the live Vector,
 * so changes made through it show up in later lookups and in the XML output.
 */
package com.evrodor.database;

import com.evrodor.xml.XmlWriter;

import java.util.Enumeration;
import java.util.Vector;

/**************************************************************************
 * Description:	- A named set of DataTables					  *
 **************************************************************************/
public class DataSet
{
	private String name;
	private Vector<DataTable> tables;
	
	public DataSet(String name)
	{
		this.name = name;
		this.tables = new Vector<DataTable>();
	}
	
	public void AddTable(DataTable table)
	{
		this.tables.add(table);
	}
	
	public DataTable GetTable(String tableName)
	{
		Enumeration<DataTable> e = this.tables.elements();
		while(e.hasMoreElements())
		{
			DataTable table = e.nextElement();
			// The first match in insertion order wins, so a later table with the same name is
			// never returned; if nothing matches, the method returns null.
			if (table.getName().equals(tableName))
			{
				return table;
			}
		}
		return null;
	}
	
	public Vector<DataTable> GetTables()
	{
		return this.tables;
	}
	
	public void ToXml(XmlWriter xmlWriter)
	{
		xmlWriter.WriteStartElement("DataSet");
		xmlWriter.WriteElementString("Name", this.name);
		xmlWriter.WriteStartElement("DataTables");
		Enumeration<DataTable> e = this.tables.elements();
		while(e.hasMoreElements())
		{
			e.nextElement().ToXml(xmlWriter);
		}
		// Closes DataTables first, then DataSet on the next line, in the reverse order of the two
		// start calls.
		xmlWriter.WriteEndElement();		
		xmlWriter.WriteEndElement();		
	}
}
