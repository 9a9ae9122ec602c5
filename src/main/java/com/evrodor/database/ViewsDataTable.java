/*
 * Holds view rows under two titles. Its filter ignores the arguments and hands back the live row
 * vector itself.
 */
package com.evrodor.database;

import java.util.Vector;

public class ViewsDataTable extends DataTable 
{
	public ViewsDataTable(String name)
	{
		super(name);			
	}

	public void LoadColumnTitles()
	{
		columnTitles = new Vector();
		columnTitles.add("VIEWNAME");
		columnTitles.add("VIEWSCHEMA");		
	}
	
	public Vector GetRowsByFilter(String[] filterColumns)
	{
		return this.rows;
	}
}
