/*
 * Holds foreign-key rows under seven fixed titles, each row pairing a column of one table with a
 * column of another.
 */
package com.evrodor.database;

import java.util.Enumeration;
import java.util.Vector;

public class ForeignKeysDataTable extends DataTable 
{
	public ForeignKeysDataTable(String name)
	{
		super(name);			
	}

	public void LoadColumnTitles()
	{
		columnTitles = new Vector();
		columnTitles.add("TBLSCHEMA");
		columnTitles.add("TBLNAME");
		columnTitles.add("ATTNAME");
		columnTitles.add("FKTBLSCHEMA");
		columnTitles.add("FKTBLNAME");
		columnTitles.add("FKATTNAME");
		columnTitles.add("FKID");
	}
	
	/**
	 * Keeps rows whose TBLSCHEMA equals filterColumns[0] and whose TBLNAME equals
	 * filterColumns[1]. The array needs at least two entries.
	 */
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
