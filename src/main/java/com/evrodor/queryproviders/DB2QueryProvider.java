/*
 * Maps four driver names to JDBC URLs and driver classes, and builds catalog SQL over the SYSCAT
 * views. No query filters by schema, so each returns rows for every schema the catalog shows,
 * under the same aliases DB2400QueryProvider uses. SetConnectionProperties adds nothing, and the
 * get-by-name queries and GetViewAttributesQuery return empty strings.
 */
package com.evrodor.queryproviders;

import com.evrodor.ConnectionInfo;

import java.util.Properties;

public class DB2QueryProvider extends AbstractQueryProvider
{
	public static final String DB2JCC = "IBM DB2 Driver (JCC)";
	public static final String DB2T4 = "IBM DB2 Driver (Type 4)";
	public static final String MERANT4 = "Merant JDBC Connect (Type 4)";
	public static final String MERANT3 = "Merant SequeLink (Type 3)";
	
	public String GetConnectionString(ConnectionInfo info)
	{
		if (info.GetDriver().equals(DB2JCC))
		{
			return "jdbc:db2://" + info.GetServer() + ":" + info.GetPort() + "/"
					+ info.GetDatabase();
		}
		else if (info.GetDriver().equals(DB2T4))
		{
			return "jdbc:db2://" + info.GetServer() + ":" + info.GetPort() + "/"
					+ info.GetDatabase();
		}
		else if (info.GetDriver().equals(MERANT4))
		{
			return "jdbc:db2://" + info.GetServer() + ":" + info.GetPort()
					+ ";databaseName=" + info.GetDatabase();
		}
		else if (info.GetDriver().equals(MERANT3))
		{
			return "jdbc:sequelink://"
					+ info.GetServer()
					+ ":"
					+ info.GetPort()
					+ "/[DB2 on NT]database=" + info.GetDatabase();
		}
		return "";
	}

	public String GetDriverClass(String driver)
	{
		// DB2JCC and DB2T4 load the same driver class and build the same URL.
		if (driver.equals(DB2JCC))
		{
			return "com.ibm.db2.jcc.DB2Driver";
		}
		else if (driver.equals(DB2T4))
		{
			return "com.ibm.db2.jcc.DB2Driver";
		}
		else if (driver.equals(MERANT4))
		{
			return "com.merant.datadirect.jdbc.db2.DB2Driver";
		}
		else if (driver.equals(MERANT3))
		{
			return "intersolv.jdbc.sequelink.SequeLinkDriver";
		}
		return "";
	}

	public void SetConnectionProperties(ConnectionInfo info,
			Properties connectionProperties)
	{
	}

	public boolean IsExceptionName(String oname)
	{
		return false;
	}

	public boolean IsEnumType(String oType)
	{
		return false;
	}

	public String GetTablesQuery()
	{
		String query = "SELECT t.TABNAME TBLNAME, t.TABSCHEMA TBLSCHEMA";
		String fromQuery = " FROM SYSCAT.TABLES t";
		// No WHERE clause, so tables of every schema are listed.
		query += fromQuery;
		return query;
	}

	public boolean LoadSynonyms()
	{
		return false;
	}

	public String GetViewsQuery()
	{
		String query = "SELECT v.VIEWNAME VIEWNAME, v.VIEWSCHEMA VIEWSCHEMA";
		String fromQuery = " FROM SYSCAT.VIEWS v";
		query += fromQuery;
		return query;
	}

	public String GetAttributesQuery()
	{
		String query = "SELECT c.TABSCHEMA OBJSCHEMA, c.TABNAME OBJNAME, c.COLNAME ATTNAME, c.NULLS ATTNULL";
		// Unlike DB2400QueryProvider, this selects IDENTITY as ATTAUTONUM and selects no DDSTYPE.
		query += ", c.TYPENAME ATTTYPE, c.LENGTH ATTLENGTH, c.REMARKS ATTDSC, c.IDENTITY ATTAUTONUM, c.SCALE ATTDECIMALS";
		String fromQuery = " FROM SYSCAT.COLUMNS c";
		query += fromQuery;
		return query;
	}

	public String GetAttributesQuery2()
	{
		// Same SQL as GetAttributesQuery.
		return GetAttributesQuery();
	}

	public String GetViewAttributesQuery()
	{
		return "";
	}

	public String GetPrimaryKeysQuery()
	{
		String query = "SELECT c.TABSCHEMA TBLSCHEMA, c.TABNAME TBLNAME, c.COLNAME ATTNAME";
		String fromQuery = " FROM SYSCAT.COLUMNS c";
		// Rows whose KEYSEQ is not 0 are taken as primary-key columns; the position within the key
		// is not selected.
		String whereQuery = " WHERE c.KEYSEQ<>0";
		query += fromQuery + whereQuery;
		return query;
	}

	public String GetForeignKeysQuery()
	{
		String query = "SELECT k1.TABSCHEMA TBLSCHEMA, r.TABNAME TBLNAME, k1.COLNAME ATTNAME";
		query += ", k2.TABSCHEMA FKTBLSCHEMA, r.REFTABNAME FKTBLNAME, k2.COLNAME FKATTNAME, r.CONSTNAME FKID";
		// r is the referencing constraint, k1 holds its columns and k2 holds the referenced key's
		// columns; pairing them on COLSEQ makes a two-column key give two rows, one per column
		// pair.
		String fromQuery = " FROM SYSCAT.REFERENCES r, SYSCAT.KEYCOLUSE k1, SYSCAT.KEYCOLUSE k2";
		String whereQuery = " WHERE r.CONSTNAME = k1.CONSTNAME AND r.TABSCHEMA = k1.TABSCHEMA AND r.TABNAME = k1.TABNAME";
		whereQuery += " AND r.REFKEYNAME = k2.CONSTNAME AND r.REFTABSCHEMA = k2.TABSCHEMA AND r.REFTABNAME = k2.TABNAME";
		whereQuery += " AND k1.COLSEQ = k2.COLSEQ";
		query += fromQuery + whereQuery;
		return query;
	}

	public String GetIndexesQuery()
	{
		// UNIQUERULE is passed through raw as IDXUNIQUE.
		String query = "SELECT i.TABSCHEMA TBLSCHEMA, i.TABNAME TBLNAME, i.INDNAME IDXNAME, i.UNIQUERULE IDXUNIQUE";
		String fromQuery = " FROM SYSCAT.INDEXES i";
		query += fromQuery;
		return query;
	}

	public String GetIndexAttributesQuery()
	{
		String query = "SELECT i.TABSCHEMA TBLSCHEMA, i.TABNAME TBLNAME, ic.INDNAME IDXNAME, ic.COLNAME ATTNAME, ic.COLORDER ATTORDER, ic.COLSEQ ATTPOS";
		String fromQuery = " FROM SYSCAT.INDEXES i, SYSCAT.INDEXCOLUSE ic";
		// Index columns are joined on both index schema and index name, so equally named indexes
		// in other schemas do not mix.
		String whereQuery = " WHERE i.INDSCHEMA = ic.INDSCHEMA AND i.INDNAME = ic.INDNAME";
		query += fromQuery + whereQuery;
		return query;
	}

	public String GetAttributesQuery(String tableSchema, String tableName)
	{
		return "";
	}

	public String GetViewAttributesQuery(String tableSchema, String tableName)
	{
		return "";
	}

	public String GetForeignKeysQuery(String tableSchema, String tableName)
	{
		return "";
	}

	public String GetIndexesQuery(String tableSchema, String tableName)
	{
		return "";
	}

	public String GetIndexAttributesQuery(String tableSchema, String tableName)
	{
		return "";
	}

	public String GetPrimaryKeysQuery(String tableSchema, String tableName)
	{
		return "";
	}


}
