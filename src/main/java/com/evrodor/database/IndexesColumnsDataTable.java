/*
 * Holds index column rows and picks out those of one index by schema, table and index name. The
 * title list depends on the two flags passed to the constructors.
 */
package com.evrodor.database;

import java.util.Enumeration;
import java.util.Vector;

public class IndexesColumnsDataTable extends DataTable 
{
	public IndexesColumnsDataTable(String name)
	{
		super(name);			
	}

	public IndexesColumnsDataTable(String name, boolean as400Table)
	{
		super(name, as400Table);			
	}
	
	public IndexesColumnsDataTable(String name, boolean as400Table, boolean isInformixTable)
	{
		super(name, as400Table, isInformixTable);			
	}

	/**
	 * Without flags, the titles are TBLSCHEMA, TBLNAME, IDXNAME, ATTNAME, ATTORDER and ATTPOS. The
	 * AS400 flag drops ATTORDER, and the Informix flag appends COLNO and PART1 to PART16. That
	 * gives 23 titles with only the Informix flag and 22 with both flags.
	 */
	public void LoadColumnTitles()
	{
		columnTitles = new Vector();
		columnTitles.add("TBLSCHEMA");
		columnTitles.add("TBLNAME");
		columnTitles.add("IDXNAME");
		columnTitles.add("ATTNAME");
		if ( this.isAS400Table == false )
		{
			columnTitles.add("ATTORDER");
		}
		columnTitles.add("ATTPOS");

		if ( this.isInformixTable )
		{
			columnTitles.add("COLNO");
			columnTitles.add("PART1");
			columnTitles.add("PART2");
			columnTitles.add("PART3");
			columnTitles.add("PART4");
			columnTitles.add("PART5");
			columnTitles.add("PART6");
			columnTitles.add("PART7");
			columnTitles.add("PART8");
			columnTitles.add("PART9");
			columnTitles.add("PART10");
			columnTitles.add("PART11");
			columnTitles.add("PART12");
			columnTitles.add("PART13");
			columnTitles.add("PART14");
			columnTitles.add("PART15");
			columnTitles.add("PART16");
		}
	}
	
	/**
	 * Needs three filter entries: schema, table and index name, each matched exactly against
	 * TBLSCHEMA, TBLNAME and IDXNAME.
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
				 (dr.GetColumn("IDXNAME").equals(filterColumns[2])) )
			{
				rowsByFilter.add(dr);
			}
		}
		return rowsByFilter;
	}
		
}
