/*
 * Builds JDBC connection settings and SQL text for reading schema metadata from SAP HANA system
 * views. The loader runs each query and reads back the aliased columns (TBLNAME, OBJNAME, ATTNAME
 * and so on). GetConnectionString with the HANA driver, or SetConnectionProperties, must run
 * first, because they store the ConnectionInfo whose database value GetSchemaFilter turns into a
 * WHERE clause. If a filtered no-argument query runs before either, _connInfo is null and the call
 * throws a NullPointerException. The two-argument overloads never read that field: they filter on
 * the schema and object name passed in, each run through EscapeLiteral before it is quoted.
 */
package com.evrodor.queryproviders;

import com.evrodor.ConnectionInfo;

import java.util.Properties;

/**
 * Classe usada para gerar a lógica necessária para retornar informações do esquema do banco de dados usando um driver SAP
 * JDBC.
 */
public class HanaQueryProvider extends AbstractQueryProvider  {
	/**
	 * Connection data from the last GetConnectionString call with a matching driver, or from the
	 * last SetConnectionProperties call; GetSchemaFilter reads its database value as the schema
	 * name.
	 */
	private ConnectionInfo _connInfo; 
	/**
	 * Compared with equals, so the match is exact and case-sensitive in GetConnectionString and
	 * GetDriverClass; any other driver string makes both return an empty string.
	 */
	public static final String HANA = "Hana JDBC Driver";
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#GetConnectionString
	 * (com.evrodor.ConnectionInfo)
	 */
	@Override
	public String GetConnectionString(ConnectionInfo connInfo) {

		// Only the HANA driver stores connInfo; for any other driver the field keeps whatever
		// value it had before.
		if (connInfo.GetDriver().equals(HANA)) {
			_connInfo = connInfo;	
			return "jdbc:sap://" + connInfo.GetServer() + ":" + connInfo.GetPort() + "/?autocommit=false";							
		}
		// Non-HANA drivers get an empty string rather than null.
		return "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#GetDriverClass
	 * (java.lang.String)
	 */
	@Override
	public String GetDriverClass(String driver) {

		if (driver.equals(HANA)) {
			return "com.sap.db.jdbc.Driver";
		}
		return "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#SetConnectionProperties
	 * (com.evrodor.ConnectionInfo, java.util.Properties)
	 */
	@Override
	public void SetConnectionProperties(ConnectionInfo connInfo, Properties properties) {
		// The Properties argument is not touched; only the connection data is stored, so that
		// later schema filters can read the database name.
		_connInfo = connInfo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#IsExceptionName
	 * (java.lang.String)
	 */
	@Override
	public boolean IsExceptionName(String name) {

		// Every name gets false.
		return false;
	}

	@Override
	public boolean IsEnumType(String type) {

		// The match is exact and case-sensitive: enum gives true, while ENUM or Enum give false.
		if (type.equals("enum")) {
			return true;
		}
		return false;
	}

	/**
	 * Shared WHERE builder for the no-argument queries. The alias must be the one used in the
	 * caller's FROM clause. For example, alias t and database SALES give " WHERE t.SCHEMA_NAME =
	 * '" followed by EscapeLiteral("SALES") and a closing quote.
	 */
	public String GetSchemaFilter(String alias) {
		String schema = _connInfo.GetDatabase();
		// A null or empty database adds no filter, so the query is not restricted by schema.
		if ((schema == null) || (schema.isEmpty())) {
			return ("");
		}
		// The leading space lets callers append the result directly after their FROM clause.
		return (" WHERE " + alias + ".SCHEMA_NAME = '" + EscapeLiteral(schema) + "'");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#GetTablesQuery()
	 */
	@Override
	public String GetTablesQuery() {

		// The alias t must match the one passed to GetSchemaFilter; otherwise the appended WHERE
		// clause names a table that is not in the query.
		String sql = "SELECT t.TABLE_NAME AS TBLNAME, t.SCHEMA_NAME AS TBLSCHEMA" + 
				 " FROM SYS.M_TABLES t";
		return(sql + this.GetSchemaFilter("t"));
	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#GetViewsQuery()
	 */
	@Override
	public String GetViewsQuery() {
	
		 // Alias t is passed to GetSchemaFilter, so the filter becomes t.SCHEMA_NAME; the
		 // unqualified SCHEMA_NAME in the select list resolves to the only table read.
		 String query = "SELECT t.VIEW_NAME VIEWNAME, SCHEMA_NAME VIEWSCHEMA" +
        		 "  FROM SYS.VIEWS t";
        
		 return(query + this.GetSchemaFilter("t"));	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#GetAttributesQuery()
	 */
	@Override
	public String GetAttributesQuery() {
		// Same select list as the per-table overload below, so both return identical columns and
		// differ only in the WHERE part.
		String select = "SELECT c.SCHEMA_NAME OBJSCHEMA, c.TABLE_NAME OBJNAME, c.COLUMN_NAME ATTNAME, c.IS_NULLABLE ATTNULL" +
	         	", c.DATA_TYPE_NAME ATTTYPE, c.LENGTH ATTLENGTH, c.COMMENTS ATTDSC, c.SCALE ATTPREC";
		String from = " FROM SYS.TABLE_COLUMNS c";
		String where = this.GetSchemaFilter("c");
		 
		return (select+ from + where);	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#GetViewAttributesQuery()
	 */
	@Override
	public String GetViewAttributesQuery() {
		// VIEW_NAME takes the place of TABLE_NAME but is aliased to OBJNAME, so view columns come
		// back under the same names as table columns.
		String select = "SELECT c.SCHEMA_NAME OBJSCHEMA, c.VIEW_NAME OBJNAME, c.COLUMN_NAME ATTNAME, c.IS_NULLABLE ATTNULL" +
           	", c.DATA_TYPE_NAME ATTTYPE, c.LENGTH ATTLENGTH, c.COMMENTS ATTDSC, c.SCALE ATTPREC";
		String from = " FROM SYS.VIEW_COLUMNS c ";
		String where = this.GetSchemaFilter("c");
	 
		return (select+ from + where);		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#GetAttributesQuery2()
	 */
	@Override
	public String GetAttributesQuery2() {

		// No separate alternative query: the schema-filtered attributes query is reused unchanged.
		return GetAttributesQuery();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#GetPrimaryKeysQuery()
	 */
	@Override
	public String GetPrimaryKeysQuery() {
		  String select = "SELECT t.SCHEMA_NAME TBLSCHEMA, t.TABLE_NAME TBLNAME, t.COLUMN_NAME ATTNAME";
		  String from = " FROM SYS.CONSTRAINTS t";
		  // Only the primary-key condition is applied; GetSchemaFilter is not used, so rows from
		  // every schema are returned.
		  String where = " WHERE t.IS_PRIMARY_KEY = 'TRUE'";
		  return(select + from + where);		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#GetForeignKeysQuery()
	 */
	@Override
	public String GetForeignKeysQuery() { 
		
		String query = "SELECT auc.SCHEMA_NAME TBLSCHEMA, auc.TABLE_NAME TBLNAME, auc.COLUMN_NAME ATTNAME, auc.REFERENCED_SCHEMA_NAME FKTBLSCHEMA," +
			 " auc.REFERENCED_TABLE_NAME FKTBLNAME, auc.REFERENCED_COLUMN_NAME FKATTNAME, auc.CONSTRAINT_NAME FKID";
		// No WHERE clause is appended, so foreign keys of all schemas are listed whatever the
		// stored database is.
		query += " FROM SYS.REFERENTIAL_CONSTRAINTS auc";

		return(query); 
			
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#GetIndexesQuery()
	 */
	@Override
	public String GetIndexesQuery() {
		
		// IDXUNIQUE is 1 when CONSTRAINT equals NOT NULL UNIQUE, UNIQUE or PRIMARY KEY, and 0 for
		// any other value, including NULL.
		String query = "SELECT i.SCHEMA_NAME TBLSCHEMA, i.TABLE_NAME TBLNAME, i.INDEX_NAME IDXNAME, " +
		"CASE WHEN (i.CONSTRAINT = 'NOT NULL UNIQUE' OR i.CONSTRAINT = 'UNIQUE' OR i.CONSTRAINT='PRIMARY KEY') THEN 1" +
		" ELSE 0 END AS IDXUNIQUE";
		String from = " FROM SYS.INDEXES i";
		
		return(query + from + this.GetSchemaFilter("i"));	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#GetIndexAttributesQuery()
	 */
	@Override
	public String GetIndexAttributesQuery() {
		

		String query = "SELECT i.SCHEMA_NAME TBLSCHEMA, i.TABLE_NAME TBLNAME, i.INDEX_NAME IDXNAME, i.COLUMN_NAME ATTNAME, i.ASCENDING_ORDER ATTORDER, i.POSITION ATTPOS";
		// Alias i matches the one handed to GetSchemaFilter below.
		String from = " FROM INDEX_COLUMNS i";
		
		return(query + from + this.GetSchemaFilter("i"));
			
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#LoadSynonyms()
	 */
	@Override
	public boolean LoadSynonyms() {

		// Synonyms are never requested from this provider.
		return false;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#GetAttributesQuery
	 * (java.lang.String, java.lang.String)
	 */
	@Override
	public String GetAttributesQuery(String schema, String tableName) {

		String select = "SELECT c.SCHEMA_NAME OBJSCHEMA, c.TABLE_NAME OBJNAME, c.COLUMN_NAME ATTNAME, c.IS_NULLABLE ATTNULL" +
         	", c.DATA_TYPE_NAME ATTTYPE, c.LENGTH ATTLENGTH, c.COMMENTS ATTDSC, c.SCALE ATTPREC";
		String from = " FROM SYS.TABLE_COLUMNS c";
		// Schema and name come from the arguments, not from _connInfo, so these overloads work
		// before any connection setup.
		String where = " WHERE c.SCHEMA_NAME = '" + EscapeLiteral(schema) + "' AND c.TABLE_NAME = '" + EscapeLiteral(tableName) + "'";			
		
		return(select + from + where);					
	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#GetViewAttributesQuery
	 * (java.lang.String, java.lang.String)
	 */
	@Override
	public String GetViewAttributesQuery(String schema, String tableName) {

		String select = "SELECT c.SCHEMA_NAME OBJSCHEMA, c.VIEW_NAME OBJNAME, c.COLUMN_NAME ATTNAME, c.IS_NULLABLE ATTNULL" +
        	", c.DATA_TYPE_NAME ATTTYPE, c.LENGTH ATTLENGTH, c.COMMENTS ATTDSC, c.SCALE ATTPREC";
		String from = " FROM SYS.VIEW_COLUMNS c ";	
		String where = " WHERE c.SCHEMA_NAME = '" + EscapeLiteral(schema) + "' AND  c.VIEW_NAME = '" + EscapeLiteral(tableName) + "'";

		return (select + from + where); 
			
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#GetPrimaryKeysQuery
	 * (java.lang.String, java.lang.String)
	 */
	@Override
	public String GetPrimaryKeysQuery(String schema, String tableName) {
		  String select = "SELECT t.SCHEMA_NAME TBLSCHEMA, t.TABLE_NAME TBLNAME, t.COLUMN_NAME ATTNAME";
		  String from = " FROM SYS.CONSTRAINTS t";
		  // Filters by schema and table first and then appends the primary-key condition, so one
		  // call yields the key columns of a single table.
		  String where = " WHERE t.SCHEMA_NAME = '" + EscapeLiteral(schema) + "' AND t.TABLE_NAME = '" + EscapeLiteral(tableName) + "'";
		  where +=  " AND t.IS_PRIMARY_KEY = 'TRUE'";

		  return(select + from + where);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evrodor.queryproviders.AbstractQueryProvider#GetForeignKeysQuery
	 * (java.lang.String, java.lang.String)
	 */
	@Override
	public String GetForeignKeysQuery(String schema, String tableName) {

		String select = "SELECT auc.SCHEMA_NAME TBLSCHEMA, auc.TABLE_NAME TBLNAME, auc.COLUMN_NAME ATTNAME, auc.REFERENCED_SCHEMA_NAME FKTBLSCHEMA," +
                " auc.REFERENCED_TABLE_NAME FKTBLNAME, auc.REFERENCED_COLUMN_NAME FKATTNAME, auc.CONSTRAINT_NAME FKID";
		String from =  " FROM SYS.REFERENTIAL_CONSTRAINTS auc";
		// Matches on the referencing side (SCHEMA_NAME, TABLE_NAME), so the rows are the keys this
		// table holds that point to other tables.
		String where =  " WHERE auc.SCHEMA_NAME = '" + EscapeLiteral(schema) + "'";
		where += " AND auc.TABLE_NAME = '" + EscapeLiteral(tableName) + "'";
		
		return(select + from + where);		
	}

	
	@Override
	public String GetIndexesQuery(String schema, String tableName) {

		
		// Same uniqueness CASE as the no-argument GetIndexesQuery; keep the two in step if the
		// rule changes.
		String select = "SELECT i.SCHEMA_NAME TBLSCHEMA, i.TABLE_NAME TBLNAME, i.INDEX_NAME IDXNAME,"
				+ " CASE WHEN (i.CONSTRAINT = 'NOT NULL UNIQUE' OR i.CONSTRAINT = 'UNIQUE' OR i.CONSTRAINT = 'PRIMARY KEY') THEN 1"
				+ " ELSE 0 END AS IDXUNIQUE";
		String from = " FROM SYS.INDEXES i";
	
		String where =  " WHERE i.SCHEMA_NAME = '" + EscapeLiteral(schema) + "' AND i.TABLE_NAME = '" + EscapeLiteral(tableName) + "'";
		
		
		return (select+ from + where);	
	}

	@Override
	public String GetIndexAttributesQuery(String schema, String tableName) {

			String select = "SELECT i.SCHEMA_NAME TBLSCHEMA, i.TABLE_NAME TBLNAME, i.INDEX_NAME IDXNAME, i.COLUMN_NAME ATTNAME, i.ASCENDING_ORDER ATTORDER, i.POSITION ATTPOS";
			String from = " FROM SYS.INDEX_COLUMNS i";
			// Limits index columns to one table; ATTORDER and ATTPOS come straight from
			// ASCENDING_ORDER and POSITION.
			String where =  " WHERE i.SCHEMA_NAME = '" + EscapeLiteral(schema) + "' AND i.TABLE_NAME = '" + EscapeLiteral(tableName) + "'";
			
			return (select+ from + where);
	}
}
