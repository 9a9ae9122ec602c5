/*
 * Holds primary-key rows under three titles and finds the rows that match one schema, table and
 * column.
 */
package com.evrodor.database;

import java.util.Enumeration;
import java.util.Vector;

public class PrimaryKeysDataTable extends DataTable 
{
	public PrimaryKeysDataTable(String name)
	{
		super(name);			
	}

	public void LoadColumnTitles()
	{
		columnTitles = new Vector();
		columnTitles.add("TBLSCHEMA");
		columnTitles.add("TBLNAME");
		columnTitles.add("ATTNAME");
	}
	
	/**
	 * filterColumns needs three entries, matched exactly against TBLSCHEMA, TBLNAME and ATTNAME in
	 * that order.
	 */
	public Vector GetRowsByFilter(String[] filterColumns)
	{
		Vector rowsByFilter = new Vector();
		Enumeration<DataRow> e = this.rows.elements();
		while(e.hasMoreElements())
		{
			DataRow dr = e.nextElement();
			if ( (dr.GetColumn("TBLSCHEMA").equals(filterColumns[0])) &&
				 (dr.GetColumn("TBLNAME").equals(filterColumns[1])) &&
				 (dr.GetColumn("ATTNAME").equals(filterColumns[2])) )
			{
				rowsByFilter.add(dr);
			}
		}
		return rowsByFilter;
	}
}
