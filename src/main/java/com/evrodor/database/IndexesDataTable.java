/*
 * Holds index rows and returns those of one table, matched by schema and name. With the AS400
 * flag, the IDXUNIQUE title is left out.
 */
package com.evrodor.database;

import java.util.Enumeration;
import java.util.Vector;

public class IndexesDataTable extends DataTable 
{
	
	public IndexesDataTable(String name)
	{
		super(name);			
	}

	public IndexesDataTable(String name, boolean as400Table)
	{
		super(name, as400Table);			
	}
	
	/**
	 * Runs first during construction with the flag still false, then again after the two-argument
	 * constructor sets it.
	 */
	public void LoadColumnTitles()
	{
		columnTitles = new Vector();
		columnTitles.add("TBLSCHEMA");
		columnTitles.add("TBLNAME");
		columnTitles.add("IDXNAME");
		if ( this.isAS400Table == false )
		{
			columnTitles.add("IDXUNIQUE");
		}
	}
	
	public Vector GetRowsByFilter(String[] filterColumns)
	{
		Vector rowsByFilter = new Vector();
		Enumeration<DataRow> e = this.rows.elements();
		while(e.hasMoreElements())
		{
			DataRow dr = e.nextElement();
			if ( (dr.GetColumn("TBLSCHEMA").equals(filterColumns[0])) &&
				 (dr.GetColumn("TBLNAME").equals(filterColumns[1])) )
			{
				rowsByFilter.add(dr);
			}
		}
		return rowsByFilter;
	}	
		
}
