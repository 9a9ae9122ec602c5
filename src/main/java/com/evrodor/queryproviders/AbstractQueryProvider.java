package com.evrodor.queryproviders;

abstract public class AbstractQueryProvider implements IQueryProvider
{
	//Tells if two tables are the same or not
	public boolean IsSynonym(String schema1, String table1,
			String schema2, String table2)
	{
		if (schema1.equalsIgnoreCase(schema2))
		{
			if (table1.equalsIgnoreCase(table2))
			{
				return false;
			}
		}
		return true;
	}
}
