/*
 * Builds JDBC connection settings and catalog SQL for the system reached through the TOOLBOX
 * driver name. SetConnectionProperties has to run before the query getters, because it stores the
 * quote-escaped database name in userSchema, which the all-objects queries embed as a quoted
 * TABLE_SCHEMA filter. Result columns are aliased to names such as TBLNAME, ATTNAME and IDXNAME,
 * the same aliases DB2QueryProvider uses, so callers can read rows alike. The get-by-name queries
 * and GetViewAttributesQuery return empty strings, and LoadSynonyms and IsEnumType always return
 * false.
 */
package com.evrodor.queryproviders;

import com.evrodor.ConnectionInfo;

import java.util.Properties;

public class DB2400QueryProvider extends AbstractQueryProvider
{
	/**
	 * Matched exactly against the driver name from ConnectionInfo; any other name gives an empty
	 * URL and driver class.
	 */
	public static final String TOOLBOX = "iSeries Toolbox (Type 4)";
	/**
	 * Written by SetConnectionProperties and read by every schema-filtered query below.
	 */
	private String userSchema = "";
	
	public String GetConnectionString(ConnectionInfo info)
	{
		if (info.GetDriver().equals(TOOLBOX))
		{
			// The URL holds only the server; the schema reaches the driver through the properties
			// set in SetConnectionProperties.
			return "jdbc:as400://" + info.GetServer();
		}
		else return "";
	}

	public String GetDriverClass(String driver)
	{
		if (driver.equals(TOOLBOX))
		{
			return "com.ibm.as400.access.AS400JDBCDriver";
		}
		return "";
	}

	public void SetConnectionProperties(ConnectionInfo info,
			Properties connectionProperties)
	{
		// For example, a database name O'X is stored as O''X, so it stays one literal in the WHERE
		// clauses.
		userSchema = info.GetDatabase();
		// the schema is embedded in SQL literals, so quotes are doubled
		if (userSchema != null)
			userSchema = userSchema.replace("'", "''");
		// The raw GetDatabase value, not the escaped copy, is what the libraries property
		// receives.
		connectionProperties.put("naming", "system");
		connectionProperties.put("libraries", info.GetDatabase());
	}

	public boolean IsExceptionName(String oname)
	{
		// Case-sensitive prefix test: SYSTABLES counts, systables does not.
		return oname.startsWith("SYS");
	}

	public boolean IsEnumType(String oType)
	{
		return false;
	}

	public String GetTablesQuery()
	{
		String query = "SELECT t.TABLE_NAME TBLNAME, t.TABLE_SCHEMA TBLSCHEMA";
		String fromQuery = " FROM SYSTABLES t";
		// Types T and P count as tables; GetViewsQuery takes V and L from the same catalog.
		String whereQuery = " WHERE t.TABLE_SCHEMA = '" + userSchema
				+ "' AND (t.TABLE_TYPE = 'T' OR t.TABLE_TYPE = 'P')";
		query += fromQuery + whereQuery;
		return query;
	}

	public boolean LoadSynonyms()
	{
		return false;
	}

	public String GetViewsQuery()
	{
		String query = "SELECT v.TABLE_NAME VIEWNAME, v.TABLE_SCHEMA VIEWSCHEMA";
		String fromQuery = " FROM SYSTABLES v";
		String whereQuery = " WHERE v.TABLE_SCHEMA = '" + userSchema
				+ "' AND (v.TABLE_TYPE = 'V' OR v.TABLE_TYPE = 'L')";

		query += fromQuery + whereQuery;
		return query;
	}

	public String GetAttributesQuery()
	{
		String query = "SELECT c.TABLE_SCHEMA OBJSCHEMA, c.TABLE_NAME OBJNAME, c.COLUMN_NAME ATTNAME, c.IS_NULLABLE ATTNULL";
		query += ", c.DATA_TYPE ATTTYPE, c.LENGTH ATTLENGTH, c.LONG_COMMENT ATTDSC";
		query += ", c.COLUMN_HEADING ATTCOLHDG, c.COLUMN_TEXT ATTCOLTXT, c.NUMERIC_SCALE ATTDECIMALS";
		query += ", c2.DDS_TYPE DDSTYPE";

		// The comma join with SYSCOLUMNS2 on schema, table and column is an inner join, so a
		// column with no SYSCOLUMNS2 row is left out; it supplies DDSTYPE.
		String fromQuery = " FROM SYSCOLUMNS c, SYSCOLUMNS2 c2";
		String whereQuery = " WHERE c.TABLE_SCHEMA = '" + userSchema + "'";
		whereQuery += " AND c.TABLE_SCHEMA = c2.TABLE_SCHEMA AND c.TABLE_NAME = c2.TABLE_NAME AND c.COLUMN_NAME = c2.COLUMN_NAME ";

		query += fromQuery + whereQuery;
		return query;
	}

	/**
	 * The same columns as GetAttributesQuery, but from SYSCOLUMNS alone, without DDSTYPE and
	 * without that join.
	 */
	public String GetAttributesQuery2()
	{
		String query = "SELECT c.TABLE_SCHEMA OBJSCHEMA, c.TABLE_NAME OBJNAME, c.COLUMN_NAME ATTNAME, c.IS_NULLABLE ATTNULL";
		query += ", c.DATA_TYPE ATTTYPE, c.LENGTH ATTLENGTH, c.LONG_COMMENT ATTDSC";
		query += ", c.COLUMN_HEADING ATTCOLHDG, c.COLUMN_TEXT ATTCOLTXT, c.NUMERIC_SCALE ATTDECIMALS";

		String fromQuery = " FROM SYSCOLUMNS c";
		String whereQuery = " WHERE c.TABLE_SCHEMA = '" + userSchema + "'";

		query += fromQuery + whereQuery;
		return query;
	}
	public String GetViewAttributesQuery()
	{
		return ""; // Is not supported for get-all
	}

	public String GetPrimaryKeysQuery()
	{
		String query = "SELECT c.TABLE_SCHEMA TBLSCHEMA, c.TABLE_NAME TBLNAME, sc.COLUMN_NAME ATTNAME";
		String fromQuery = " FROM SYSCST c, SYSCSTCOL sc";
		// Key columns come from SYSCSTCOL rows matching the constraint's schema and name.
		String whereQuery = " WHERE c.TABLE_SCHEMA = '" + userSchema
				+ "' AND c.CONSTRAINT_TYPE = 'PRIMARY KEY' AND c.CONSTRAINT_SCHEMA = sc.CONSTRAINT_SCHEMA";
		whereQuery += " AND c.CONSTRAINT_NAME = sc.CONSTRAINT_NAME";
		query += fromQuery + whereQuery;
		return query;
	}

	public String GetForeignKeysQuery()
	{
		// FKTBLSCHEMA reuses sc.TABLE_SCHEMA, and FKID is the referenced unique constraint's name,
		// not the foreign key's.
		String query = "SELECT sc.TABLE_SCHEMA TBLSCHEMA, scc1.TABLE_NAME TBLNAME, scc1.COLUMN_NAME ATTNAME";
		query += ", sc.TABLE_SCHEMA FKTBLSCHEMA, scol.TABLE_NAME FKTBLNAME, scol.COLUMN_NAME FKATTNAME, src.UNIQUE_CONSTRAINT_NAME FKID";

		// sc is the foreign key, src links it to the referenced unique constraint, scc1 and skc2
		// give the foreign key's columns and their key positions, skc gives the referenced key at
		// the same ORDINAL_POSITION, and scol resolves that key's COLUMN_POSITION to a column
		// name; a two-column key yields two rows pairing column 1 with column 1 and column 2 with
		// column 2.
		String fromQuery = " FROM SYSCST sc, SYSREFCST src, SYSCSTCOL scc1, SYSKEYCST skc, SYSCOLUMNS scol, SYSKEYCST skc2";
		String whereQuery = " WHERE sc.TABLE_SCHEMA = '" + userSchema
				+ "' AND sc.CONSTRAINT_TYPE = 'FOREIGN KEY' AND sc.CONSTRAINT_SCHEMA = src.CONSTRAINT_SCHEMA AND sc.CONSTRAINT_NAME = src.CONSTRAINT_NAME";

		whereQuery += " AND sc.CONSTRAINT_NAME = src.CONSTRAINT_NAME AND sc.CONSTRAINT_SCHEMA = src.CONSTRAINT_SCHEMA";
		whereQuery += " AND sc.CONSTRAINT_NAME = scc1.CONSTRAINT_NAME AND sc.CONSTRAINT_SCHEMA = scc1.CONSTRAINT_SCHEMA";
		whereQuery += " AND src.UNIQUE_CONSTRAINT_SCHEMA = skc.CONSTRAINT_SCHEMA AND src.UNIQUE_CONSTRAINT_NAME = skc.CONSTRAINT_NAME";
		whereQuery += " AND src.CONSTRAINT_SCHEMA = skc2.CONSTRAINT_SCHEMA AND src.CONSTRAINT_NAME = skc2.CONSTRAINT_NAME";
		whereQuery += " AND scc1.TABLE_NAME = skc2.TABLE_NAME AND scc1.TABLE_SCHEMA = skc2.TABLE_SCHEMA AND scc1.COLUMN_NAME = skc2.COLUMN_NAME";
		whereQuery += " AND scol.TABLE_NAME = skc.TABLE_NAME AND scol.TABLE_SCHEMA = skc.TABLE_SCHEMA AND skc2.ORDINAL_POSITION = skc.ORDINAL_POSITION AND skc.COLUMN_POSITION = scol.ORDINAL_POSITION";

		query += fromQuery + whereQuery;
		return query;
	}

	public String GetIndexesQuery()
	{
		// IS_UNIQUE is passed through as IDXUNIQUE without translation.
		String query = "SELECT i.TABLE_SCHEMA TBLSCHEMA, i.TABLE_NAME TBLNAME, i.INDEX_NAME IDXNAME, i.IS_UNIQUE IDXUNIQUE";
		String fromQuery = " FROM SYSINDEXES i";
		String whereQuery = " WHERE i.TABLE_SCHEMA = '" + userSchema + "'";

		query += fromQuery + whereQuery;
		return query;
	}

	public String GetIndexAttributesQuery()
	{
		String query = "SELECT i.TABLE_SCHEMA TBLSCHEMA, i.TABLE_NAME TBLNAME, i.INDEX_NAME IDXNAME, c.COLUMN_NAME ATTNAME, c.ORDERING ATTORDER, c.ORDINAL_POSITION ATTPOS";
		String fromQuery = " FROM SYSINDEXES i, SYSKEYS c";
		// Indexes are matched to SYSKEYS rows by index name and by the table schema equalling the
		// index schema.
		String whereQuery = " WHERE i.TABLE_SCHEMA = '" + userSchema
				+ "' AND i.INDEX_NAME = c.INDEX_NAME AND i.TABLE_SCHEMA = c.INDEX_SCHEMA";

		query += fromQuery + whereQuery;
		return query;
	}

	public String GetOtherIndexesQuery()
	{
		// Primary-key constraints are reported as extra indexes, with the constraint name as
		// IDXNAME.
		String query = "SELECT sc.TABLE_SCHEMA TBLSCHEMA, sc.TABLE_NAME TBLNAME, sc.CONSTRAINT_NAME IDXNAME";
		String fromQuery = " FROM SYSCST sc";
		String whereQuery = " WHERE sc.TABLE_SCHEMA = '" + userSchema
				+ "' AND sc.CONSTRAINT_TYPE = 'PRIMARY KEY'";

		query += fromQuery + whereQuery;
		return query;
	}

	public String GetOtherIndexAttributesQuery()
	{
		String query = "SELECT sc.TABLE_SCHEMA TBLSCHEMA, sc.TABLE_NAME TBLNAME, sc.CONSTRAINT_NAME IDXNAME, scc.COLUMN_NAME ATTNAME";
		String fromQuery = " FROM SYSCST sc, SYSCSTCOL scc";
		String whereQuery = " WHERE sc.TABLE_SCHEMA = '" + userSchema
				+ "' AND sc.CONSTRAINT_TYPE = 'PRIMARY KEY'";

		whereQuery += " AND sc.CONSTRAINT_NAME = scc.CONSTRAINT_NAME AND sc.CONSTRAINT_SCHEMA = scc.CONSTRAINT_SCHEMA";

		query += fromQuery + whereQuery;
		return query;
	}

	/**
	 * The get-by-name variants return empty strings.
	 */
	public String GetAttributesQuery(String tableSchema, String tableName)
	{
		return "";
	}

	public String GetViewAttributesQuery(String tableSchema, String tableName)
	{
		return ""; // Is not supported for get-by-name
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
