/*
 * Takes whatever columns the query returns instead of preset titles, and its filter ignores the
 * arguments.
 */
package com.evrodor.database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

public class GenericDataTable extends DataTable 
{
	public GenericDataTable(String name)
	{
		super(name);			
	}
	
	public void LoadColumnTitles()
	{
		columnTitles = new Vector();
	}
	
	/**
	 * Returns the table's own row vector, not a copy, so changing the result changes the table.
	 */
	public Vector GetRowsByFilter(String[] filterColumns)
	{
		return this.rows;
	}

	// Column names come from the result set's metadata rather than from columnTitles
	public void FillWith(ResultSet resultSet) throws SQLException 
	{
		DataRow newRow;
		String columnValue = "";
		String columnName = "";
		
		ResultSetMetaData metaData;
		metaData = resultSet.getMetaData();
		int columnCount = metaData.getColumnCount();

		while (resultSet.next())
        {       	
        	newRow = new DataRow();
        	// JDBC columns count from 1. Values are stored untrimmed, and a null from getString
        	// stays null, unlike in the base FillWith.
        	for(int i=1; i<=columnCount; i++)
        	{
        		columnValue = "";
        		try
        		{
            		columnName = metaData.getColumnName(i);
            		columnValue = resultSet.getString(i);
        		}
        		catch(Throwable exc)
        		{
        			
        		}
        		newRow.AddColumn(columnName, columnValue);
        	}
        	rows.add(newRow);
        }
	}	
}
