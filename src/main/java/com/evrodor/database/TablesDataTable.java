/*
 * Holds table rows under TBLNAME, TBLSCHEMA and TBLDSC. Its filter ignores the arguments and
 * returns the table's own row vector.
 */
package com.evrodor.database;

import java.util.Vector;

public class TablesDataTable extends DataTable 
{
	public TablesDataTable(String name)
	{
		super(name);			
	}

	public void LoadColumnTitles()
	{
		columnTitles = new Vector();
		columnTitles.add("TBLNAME");
		columnTitles.add("TBLSCHEMA");
		columnTitles.add("TBLDSC");		
	}
	
	public Vector GetRowsByFilter(String[] filterColumns)
	{
		return this.rows;
	}
}
