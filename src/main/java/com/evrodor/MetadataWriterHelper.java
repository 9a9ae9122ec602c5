/*
 * Converts raw catalog values read from a database into normalized strings: "True"/"False" flags,
 * "Ascending"/"Descending" index orders, or Informix type names. Each method picks its rule by
 * comparing connInfo.GetDBMS() against exact, case-sensitive DBMS names. Any DBMS name that
 * matches no branch gets a fixed default, usually "False" or "Ascending". The methods keep no
 * state beyond the connection info, so they can be called in any order.
 */
package com.evrodor;

import com.evrodor.database.DataRow;

public class MetadataWriterHelper 
{
	/**
	 * Read on every call to choose the branch, so it must be non-null before any method runs.
	 */
	private ConnectionInfo connInfo;
	
	public MetadataWriterHelper(ConnectionInfo connInfo) 
	{
		this.connInfo = connInfo;
	}
	
	/**
	 * For the string branches, value must be non-null because equalsIgnoreCase is called on it.
	 * All comparisons on value ignore case.
	 */
	public String GetAttNull(String value) 
	{
	if (connInfo.GetDBMS().equals("SQL Server") || connInfo.GetDBMS().equals("MySQL")) 
	{
		if (value.equalsIgnoreCase("YES")) 
		{
			return "True";
		}
		else 
		{
			return "False";
		}
	}
	else if (connInfo.GetDBMS().equals("PostgreSQL")) 
	{
		// PostgreSQL uses the opposite sense: "0" or "F" map to "True", and any other value, such
		// as "t", maps to "False".
		if (value.equalsIgnoreCase("0") || value.equalsIgnoreCase("F")) 
		{
			return "True";
		}
		else 
		{
			return "False";
		}		
	}
	else if (connInfo.GetDBMS().equals("Informix")) 
	{
		// Stays 0 when value does not parse, so a null or non-numeric value yields "True".
		int number = 0;
		try
		{
			number = Integer.parseInt(value);
		}
		catch (Exception e) {}
		// Informix marks the column with 256 added to its code, so "6" gives "True" and "262"
		// gives "False".
		if (number < 256)
		{
			return "True";
		}
		else
		{
			return "False";
		}	
	}
	else if (connInfo.GetDBMS().equals("Oracle") || connInfo.GetDBMS().equals("DB2 Universal Database") || connInfo.GetDBMS().equals("DB2 UDB for iSeries") || connInfo.GetDBMS().equals("iSeries Native")) 
	{
		// Either "Y" or "S" counts as set for these four DBMS names.
		if (value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("S"))		
		{
			return "True";
		}
		else
		{
			return "False";
		}
	}
	else if (connInfo.GetDBMS().equals("SAP Hana")) 
	{
		return (value.equalsIgnoreCase("TRUE") ? "True" : "False");
	}
	else 
	{
		// Any DBMS not listed above never reports a nullable column.
		return "False";		
	}
	}
	
     /********************************************************************************
    *	This method returns a String with the value of the ATTAUTONUM attribute 	 *
    * 	according to the current DBMS. 						     					 *
    ********************************************************************************/	
	public String GetAttributeAutonumber(String value) 
	{
		if (connInfo.GetDBMS().equals("SQL Server")) 
		{
			if (value.equalsIgnoreCase("1")) 
			{
				return "True";
			}
			else 
			{
				return "False";				
			}
		}
		else if (connInfo.GetDBMS().equals("MySQL")) 
		{
			if (value.equalsIgnoreCase("auto_increment")) 
			{
				return "True";
			}
			else 
			{
				return "False";				
			}
		}
		else if (connInfo.GetDBMS().equals("DB2 Universal Database")) 
		{
			if (value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("S")) 
			{
				return "True";
			}
			else 
			{
				return "False";				
			}
		}
		else if ((connInfo.GetDBMS().equals("PostgreSQL") || connInfo.GetDBMS().equals("Informix")) && value.toUpperCase().startsWith("SERIAL")) 
		{
			return "True";				
		}
		else 
		{
			return "False";
		}
	}
	
     	/********************************************************************************
     	*	This method returns a String telling whether an index is unique		 *
     	* 	according to the current DBMS. 						     					 *
     	********************************************************************************/	
	public String GetIndexUnique(String value) 
	{
		if (connInfo.GetDBMS().equals("SQL Server") || connInfo.GetDBMS().equals("SAP Hana")) 
		{
			if (value.equalsIgnoreCase("1")) 
			{
				return "True";
			}
			else 
			{
				return "False";
			}
		}
		else if (connInfo.GetDBMS().equals("MySQL")) 
		{
			// MySQL is inverted: "0" gives "True" and "1" gives "False".
			if (value.equalsIgnoreCase("0")) 
			{
				return "True";
			}
			else 
			{
				return "False";
			}
		}
		else if (connInfo.GetDBMS().equals("PostgreSQL")) 
		{
			if (value.equalsIgnoreCase("1") || value.equalsIgnoreCase("T")) 
			{
				return "True";
			}
			else 
			{
				return "False";
			}
		}
		else if (connInfo.GetDBMS().equals("Informix")) 
		{
			if (value.equalsIgnoreCase("U")) 
			{
				return "True";
			}
			else 
			{
				return "False";
			}
		}
		else if (connInfo.GetDBMS().equals("Oracle")) 
		{
			if (value.equalsIgnoreCase("UNIQUE")) 
			{
				return "True";
			}
			else 
			{
				return "False";
			}
		}
		else if (connInfo.GetDBMS().equals("DB2 Universal Database") || connInfo.GetDBMS().equals("DB2 UDB for iSeries") || connInfo.GetDBMS().equals("iSeries Native")) 
		{
			// Any of the four codes U, P, Y or S counts as unique.
			if (value.equalsIgnoreCase("U") || value.equalsIgnoreCase("P") || value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("S")) 
			{
				return "True";
			}
			else 
			{
				return "False";
			}
		}
		else 
		{
			return "False";
		}
	}
	
	/********************************************************************************
	*	This method returns a String with the order of an index attribute		 *
	* 	according to the current DBMS. 						     					 *
	********************************************************************************/	
    public String GetIndexAttributeOrder(String value) 
    {
		if (connInfo.GetDBMS().equals("SQL Server")) 
		{
			// SQL Server's value is returned unchanged, so the caller receives whatever text the
			// query produced.
			return value;		
		}
		else if (connInfo.GetDBMS().equals("Oracle")) 
		{
			// Anything other than "ASC", including an empty string, becomes "Descending".
			if (value.equalsIgnoreCase("ASC")) 
			{
				return "Ascending";
			}
			else 
			{
				return "Descending";
			}	    		
		}
		else if (connInfo.GetDBMS().equals("DB2 Universal Database") || connInfo.GetDBMS().equals("DB2 UDB for iSeries") || connInfo.GetDBMS().equals("iSeries Native") || connInfo.GetDBMS().equals("MySQL")) 
		{
			return (value.equalsIgnoreCase("A") ? "Ascending" : "Descending");
		}
		else if (connInfo.GetDBMS().equals("SAP Hana")) 
		{
			return (value.equalsIgnoreCase("TRUE") ? "Ascending" : "Descending");
		}
		else 
		{
			// DBMS names with no rule above always report ascending order.
			return "Ascending";		
		}
	}
	
    /********************************************************************************
     * 	This method returns a String with the string textual representation of the 	 *
     * 	Informix datatype. 									    					 *
     * datatype values list:
     * 0 - CHAR
     * 1 - SMALLINT
     * 2 - INTEGER
     * 3 - FLOAT
     * 4 - SMALLFLOAT
     * 5 - DECIMAL
     * 6 - SERIAL
     * 7 - DATE
     * 8 - MONEY
     * 9 - NULL
     * 10 - DATETIME
     * 11 - BYTE
     * 12 - TEXT
     * 13 - VARCHAR
     * 14 - INTERVAL
     * 15 - NCHAR
     * 16 - NVARCHAR
     * 17 - INT8
     * 18 - SERIAL8
     * 19 - SET
     * 20 - MULTISET
     * 21 - LIST
   	 ********************************************************************************/
	public String GetInformixAttributeType(String informixDatatypeAsText) 
	{
	    //values of 256 and above carry an extra flag that is removed here
		int value = Integer.parseInt(informixDatatypeAsText);
	    // Only one 256 is removed, so 262 becomes 6 ("SERIAL"), while 512 becomes 256 and falls to
	    // the default. A non-numeric argument throws NumberFormatException out of parseInt,
	    // because nothing here catches it.
	    if (value >= 256) {
	    	value = value - 256;
	    }
	    switch (value)
	    {
	    case 0:
	    	return "CHAR";
	    case 1:
	    	return "SMALLINT";
	    case 2:
	    	return "INTEGER";
	    case 3:
			return "FLOAT";    
	    case 4:
			return "SMALLFLOAT";    
	    case 5:
	    	return "DECIMAL";
	    case 6:
			return "SERIAL";    
	    case 7:
			return "DATE";    
	    case 8:
			return "MONEY";    
	    case 9:
			return "NULL";    
	    case 10:
			return "DATETIME";    
	    case 11:
			return "BYTE";    
	    case 12:
			return "TEXT";    
	    case 13:
			return "VARCHAR";    
	    case 14:
			return "INTERVAL";    
	    case 15:
			return "NCHAR";     
	    case 16:
			return "NVARCHAR";    
	    case 17:
			return "INT8";    
	    case 18:
			return "SERIAL8";    
	    case 19:
			return "SET";    
	    case 20:
			return "MULTISET";    
	    case 21:
			return "LIST";    
	    // Codes outside 0 to 21 return an empty string rather than failing.
	    default: 
	    	return "";
	    }
	  }

    /********************************************************************************
     * 	This method returns the order that an attribute in Informix uses in an index	 *
     * 	"Ascending" or "Descending". 								 	 *
   	 ********************************************************************************/
	public String GetInformixAttributeOrder(DataRow row) 
	{
		
		// COLNO is parsed without a guard, so a non-numeric value throws out of this method.
		int colno = Integer.parseInt(row.GetColumn("COLNO").trim());
		int part = 0;
		// Scans PART1 through PART16 in order and stops at the first part whose absolute value
		// equals COLNO; the sign gives the direction. For example, with COLNO 3 and PART2 = -3,
		// the result is "Descending".
		for (int i = 1; i <= 16; i++) 
		{
			//PART1 to PART16 hold the index parts, negative for descending
			String partString = row.GetColumn("PART" + i).trim();
			try 
			{
				part = Integer.parseInt(partString);
			}
			catch (Exception e) {}
			if (Math.abs(part) == colno) 
			{
				if (part > 0) 
				{
					return "Ascending";
				}
				else 
				{
					return "Descending";
				}
			}
		}
		// Reached when no part refers to the column.
		return "Ascending";
	}
	
}
