package com.evrodor.queryproviders;

abstract public class AbstractQueryProvider implements IQueryProvider
{
	//Tells if a table is a synonym: it names another schema or table
	public boolean IsSynonym(String schema, String table,
			String referencedSchema, String referencedTable)
	{
		// Names are compared ignoring case, so MYLIB.ORDERS referring to mylib.orders is not a
		// synonym.
		if (schema.equalsIgnoreCase(referencedSchema))
		{
			if (table.equalsIgnoreCase(referencedTable))
			{
				return false;
			}
		}
		return true;
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	protected static String EscapeLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
}
