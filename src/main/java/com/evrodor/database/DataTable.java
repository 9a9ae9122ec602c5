/*
 * Base for tables of DataRow objects, where each subclass supplies its column titles through
 * LoadColumnTitles and its own row filter. FillWith reads every result-set row, looks up each
 * title by name, and appends the row. GetNewRow builds a value-less row from the same titles, and
 * ToXml writes the table name and all rows. LoadColumnTitles runs inside the constructor, before
 * any subclass field initializer.
 */
package com.evrodor.database;

import com.evrodor.debug.DebugFlag;
import com.evrodor.debug.Log;
import com.evrodor.xml.XmlWriter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

public abstract class DataTable
{
	private String name;
	protected Vector<DataRow> rows;
	/**
	 * Ordered column names used by FillWith and GetNewRow. Each LoadColumnTitles call replaces the
	 * whole list.
	 */
	protected Vector columnTitles;
	protected boolean isAS400Table;
	protected boolean isInformixTable;
	
	public DataTable(String name)
	{
		this.name = name;
		this.rows = new Vector<DataRow>();
		this.isAS400Table = false;
		this.isInformixTable = false;
		this.LoadColumnTitles();
	}
	
	public DataTable(String name, boolean as400Table)
	{
		this(name);
		this.isAS400Table = as400Table;
		// reload so the titles reflect the flag set above
		this.LoadColumnTitles();
	}
	
	public DataTable(String name, boolean as400Table, boolean informixTable)
	{
		this(name);
		this.isAS400Table = as400Table;
		this.isInformixTable = informixTable;
		// reload so the titles reflect the flags set above
		this.LoadColumnTitles();
	}
	
	public Vector<DataRow> GetRows()
	{
		return this.rows;
	}
	
	public void AddColumn(String columnName)
	{
		this.columnTitles.add(columnName);
	}
	
	public abstract void LoadColumnTitles();
	
	public abstract Vector GetRowsByFilter(String[] filter);
	
	/**
	 * Every title yields one name/value pair per row. A value that cannot be read becomes an empty
	 * string, logged only when DebugFlag.DEBUG is set; null also becomes empty, and any other
	 * value is trimmed. For example, title TBLNAME with value ' ORDERS ' stores TBLNAME=ORDERS.
	 */
	public void FillWith(ResultSet resultSet) throws SQLException 
	{
		DataRow newRow;
		String columnValue = "";
		String columnName = "";

		while (resultSet.next())
        {       	
        	newRow = new DataRow();
        	for(int i=0; i<columnTitles.size(); i++)
        	{
        		columnName = (String)columnTitles.elementAt(i);     		
        		columnValue = "";
        		try
        		{
            		columnValue = resultSet.getString(columnName);
        		}
        		catch(Throwable exc)
        		{
        			if (DebugFlag.DEBUG)
                	{
        				Log.WriteInfo("Error reading columnName: " + columnName + " exc: " + exc.getMessage());
                	}        			
        		}
        		if (columnValue == null) columnValue = "";
        		newRow.AddColumn(columnName, columnValue.trim());
        	}
        	rows.add(newRow);
        }
	}	

	public void FillWith(ResultSet resultSet, boolean addColumnTitles) throws SQLException 
	{
		// Appends the result set's own column names, 1-based in JDBC metadata, after any titles
		// already loaded. A name already present is added again, and name lookups on the row then
		// return the first copy.
		if( addColumnTitles == true)
		{				
			int columnCount = resultSet.getMetaData().getColumnCount();
			for(int i=1; i<=columnCount; i++)
	    	{
				columnTitles.add(resultSet.getMetaData().getColumnName(i));
	    	}
		} 
		this.FillWith(resultSet);
	}
	
	/**
	 * The row gets the names but no values yet. Fill it with SetColumn, which pads the missing
	 * values.
	 */
	public DataRow GetNewRow()
	{
		DataRow newRow = new DataRow();
		
		for(int i=0; i<columnTitles.size(); i++)
    	{
			String columnName = (String)columnTitles.elementAt(i);
			newRow.AddColumnName(columnName);
    	} 
		
		return newRow;
	}

	public String getName()
	{
		return name;
	}
	
	public void ToXml(XmlWriter xmlWriter)
	{
		xmlWriter.WriteStartElement("DataTable");
		xmlWriter.WriteElementString("Name", this.name);
		xmlWriter.WriteStartElement("DataRows");
		Enumeration<DataRow> e = this.rows.elements();
		while(e.hasMoreElements())
		{
			DataRow dr = e.nextElement();
			dr.ToXml(xmlWriter);
		}
		xmlWriter.WriteEndElement();		
		xmlWriter.WriteEndElement();		
	}	
	
	/**
	 * Like ToXml, but also writes RowCount and writes each row with its column list and positional
	 * values.
	 */
	public void ToXml(XmlWriter xmlWriter, boolean withHeaders)
	{
		xmlWriter.WriteStartElement("DataTable");
		xmlWriter.WriteElementString("Name", this.name);
		xmlWriter.WriteElementString("RowCount", Integer.toString(this.rows.size()));
		xmlWriter.WriteStartElement("DataRows");
		Enumeration<DataRow> e = this.rows.elements();
		while(e.hasMoreElements())
		{
			DataRow dr = e.nextElement();
			dr.ToXml(xmlWriter, withHeaders);
		}
		xmlWriter.WriteEndElement();		
		xmlWriter.WriteEndElement();		
	}			
}
