/*
 * Supplies the MySQL-specific pieces a caller needs to read database metadata. It gives a JDBC URL
 * and driver class for the one driver name in MYSQL, plus fixed SQL text that reads tables, views,
 * columns, keys and indexes from INFORMATION_SCHEMA. The result columns use the same aliases as
 * the Oracle provider (TBLNAME, ATTNAME, IDXNAME and so on). No state is kept. The
 * schema-and-table overloads and GetViewAttributesQuery return an empty string.
 */
package com.evrodor.queryproviders;

import com.evrodor.ConnectionInfo;

import java.util.Properties;

public class MySqlQueryProvider extends AbstractQueryProvider {

	/**
	 * Compared with a case-sensitive equals; for any other name, both methods below return an
	 * empty string rather than null.
	 */
	public static final String MYSQL = "mySQL JDBC Driver (Type 4)";
	
	@Override
	public String GetConnectionString(ConnectionInfo connectionInfo) {
		if(connectionInfo.GetDriver().equals(MYSQL)) {
			return "jdbc:mysql://" + connectionInfo.GetServer() + ":" + connectionInfo.GetPort() + "/" + connectionInfo.GetDatabase();
		}
		
		return "";
	}
	
	@Override
	public String GetDriverClass(String driverName) {
		if(driverName.equals(MYSQL)) {
			return "com.mysql.jdbc.Driver";
		}
		
		return "";
	}
	
	/**
	 * No properties are added, so props is left as passed in.
	 */
	@Override
	public void SetConnectionProperties(ConnectionInfo connectionInfo, Properties props) {
	}

	@Override
	public boolean IsExceptionName(String objectName) {
		return false;
	}
	
	@Override
	public boolean IsEnumType(String dataType) {
		// Exact, case-sensitive match, so "ENUM" returns false; a null dataType throws
		// NullPointerException.
		if(dataType.equals("enum")){
			return true;
		}
		
		return false;
	}
		
	@Override
	public String GetTablesQuery() {
		// Not filtered by schema, so every base table in every schema visible to the connection is
		// returned, system schemas included.
		String query =
				"SELECT t.TABLE_NAME AS TBLNAME, t.TABLE_SCHEMA AS TBLSCHEMA" +
				" FROM INFORMATION_SCHEMA.TABLES t" +
				" WHERE t.TABLE_TYPE = 'BASE TABLE'";		
		
		return query;		
	}
	
	@Override
	public String GetViewsQuery() {
		String query =
				"SELECT t.TABLE_NAME AS VIEWNAME, t.TABLE_SCHEMA AS VIEWSCHEMA" +
				" FROM INFORMATION_SCHEMA.TABLES t" +
				" WHERE t.TABLE_TYPE = 'VIEW'";
		
		return query;
	}
	
	@Override
	public String GetAttributesQuery() {
		String query = 
				"SELECT t.TABLE_NAME AS OBJNAME, c.COLUMN_NAME AS ATTNAME, c.IS_NULLABLE AS ATTNULL" +
				", c.DATA_TYPE AS ATTTYPE, c.CHARACTER_MAXIMUM_LENGTH AS ATTLENGTH, c.COLUMN_COMMENT AS ATTDSC";
		
		// Joining on both name and schema keeps same-named tables in different schemas from
		// picking up each other's columns; unlike GetTablesQuery, no schema column is returned.
		query += " FROM INFORMATION_SCHEMA.TABLES t, INFORMATION_SCHEMA.COLUMNS c" +
				" WHERE t.TABLE_NAME = c.TABLE_NAME AND t.TABLE_SCHEMA = c.TABLE_SCHEMA";
					
		return query;
	}
	
	@Override
	public String GetViewAttributesQuery() {
		return "";
	}

	@Override
	public String GetAttributesQuery2() {
		return GetAttributesQuery();
	}
	
	@Override
	public String GetPrimaryKeysQuery() {
		// A composite primary key yields one row per key column.
		String query =
				"SELECT t.TABLE_NAME AS TBLNAME, c.COLUMN_NAME AS ATTNAME" +
				" FROM INFORMATION_SCHEMA.TABLES t, INFORMATION_SCHEMA.COLUMNS c" +
				" WHERE t.TABLE_NAME = c.TABLE_NAME AND t.TABLE_SCHEMA = c.TABLE_SCHEMA AND c.COLUMN_KEY = 'PRI'";
		
		return query;	
	}

	@Override
	public String GetForeignKeysQuery() {
		String query =
				"SELECT kcu.TABLE_NAME AS TBLNAME, kcu.COLUMN_NAME AS ATTNAME" +
				", kcu.REFERENCED_TABLE_NAME AS FKTBLNAME, kcu.REFERENCED_COLUMN_NAME AS FKATTNAME";
		
		query += " FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS c, INFORMATION_SCHEMA.KEY_COLUMN_USAGE kcu";
		
		// Matching on constraint schema and name as well as table schema and name yields one row
		// per column of each foreign key.
		query += " WHERE c.CONSTRAINT_TYPE = 'FOREIGN KEY' AND c.CONSTRAINT_SCHEMA = kcu.CONSTRAINT_SCHEMA" +
				" AND c.CONSTRAINT_NAME = kcu.CONSTRAINT_NAME AND c.TABLE_SCHEMA = kcu.TABLE_SCHEMA AND c.TABLE_NAME = kcu.TABLE_NAME";
			
		return query;
	}

	@Override
	public String GetIndexesQuery() {
		// IDXUNIQUE carries MySQL's NON_UNIQUE flag, so its meaning is inverted
		String query = 
				"SELECT st.TABLE_NAME AS TBLNAME, st.INDEX_NAME AS IDXNAME, st.NON_UNIQUE IDXUNIQUE";
		
		// STATISTICS has one row per indexed column and there is no DISTINCT, so an index over two
		// columns appears twice.
		query += " FROM INFORMATION_SCHEMA.STATISTICS st";
			
		return query;
	}
	
	@Override
	public String GetIndexAttributesQuery() {
		String query = 
				"SELECT st.TABLE_NAME AS TBLNAME, st.INDEX_NAME IDXNAME, st.COLUMN_NAME ATTNAME, st.COLLATION ATTORDER";
		
		// No column position is selected and rows are unordered, unlike the Oracle version, which
		// returns ATTPOS.
		query += " FROM INFORMATION_SCHEMA.STATISTICS st";
			
		return query;
	}

	@Override
	public boolean LoadSynonyms() {
		return false;
	}
	
	@Override
	public String GetAttributesQuery(String schema, String tableName) {
		return "";
	}
	
	@Override
	public String GetViewAttributesQuery(String schema, String tableName) {
		return "";
	}

	@Override
	public String GetPrimaryKeysQuery(String schema, String tableName) {
		return "";		
	}

	@Override
	public String GetForeignKeysQuery(String schema, String tableName) {
		return "";
	}

	@Override
	public String GetIndexesQuery(String schema, String tableName) {
		return "";
	}

	@Override
	public String GetIndexAttributesQuery(String schema, String tableName) {
		return "";
	}	
}
