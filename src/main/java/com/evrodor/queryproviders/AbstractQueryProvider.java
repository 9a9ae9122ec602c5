package com.evrodor.queryproviders;

abstract public class AbstractQueryProvider implements IQueryProvider
{
	//Tells if two tables are the same or not
	public boolean IsSynonym(String schema, String table,
			String referencedSchema, String referencedTable)
	{
		if (schema.equalsIgnoreCase(referencedSchema))
		{
			if (table.equalsIgnoreCase(referencedTable))
			{
				return false;
			}
		}
		return true;
	}
}
