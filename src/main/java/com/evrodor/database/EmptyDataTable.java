/*
 * A table with no preset column titles. Its filter returns a new, empty vector for any input.
 */
package com.evrodor.database;

import java.util.Vector;

public class EmptyDataTable extends DataTable 
{
	public EmptyDataTable(String name)
	{
		super(name);			
	}

	public void LoadColumnTitles()
	{
		columnTitles = new Vector();
	}
	
	public Vector GetRowsByFilter(String[] filterColumns)
	{
		Vector rowsByFilter = new Vector();
		return rowsByFilter;
	}
}
