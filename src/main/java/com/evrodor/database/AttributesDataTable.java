/*
 * Holds attribute rows read under seven fixed column titles and picks out those belonging to one
 * object, matched by its schema and name.
 */
package com.evrodor.database;

import java.util.Enumeration;
import java.util.Vector;

public class AttributesDataTable extends DataTable 
{
	public AttributesDataTable(String name)
	{
		super(name);			
	}

	public void LoadColumnTitles()
	{
		columnTitles = new Vector();
		columnTitles.add("OBJSCHEMA");
		columnTitles.add("OBJNAME");
		columnTitles.add("ATTNAME");
		columnTitles.add("ATTNULL");
		columnTitles.add("ATTTYPE");
		columnTitles.add("ATTLENGTH");
		columnTitles.add("ATTDSC");
	}
	
	/**
	 * filterColumns[0] must equal OBJSCHEMA and filterColumns[1] must equal OBJNAME exactly, case
	 * included. A row that lacks either column reads it as an empty string, so it matches only an
	 * empty filter value.
	 */
	public Vector GetRowsByFilter(String[] filterColumns)
	{
		Vector rowsByFilter = new Vector();
		Enumeration<DataRow> e = this.rows.elements();
		while(e.hasMoreElements())
		{
			DataRow dr = e.nextElement();
			if ( (dr.GetColumn("OBJSCHEMA").equals(filterColumns[0])) &&
				 (dr.GetColumn("OBJNAME").equals(filterColumns[1])) )
			{
				rowsByFilter.add(dr);
			}
		}
		return rowsByFilter;
	}
		
}
