/*
 * Builds JDBC URLs and driver class names for four driver names and supplies Oracle
 * data-dictionary SQL. The no-argument query methods read USER_* views, so they see only the
 * connected user's objects and report the schema as USER. The (schema, tableName) overloads read
 * ALL_* views and are filtered to one table, with both arguments passed through EscapeLiteral and
 * placed inside quoted literals. SetConnectionProperties must run before GetTablesQuery for
 * synonyms to be included, because LoadSynonyms returns the field it sets. Optional joins use
 * Oracle's (+) outer-join syntax.
 */
package com.evrodor.queryproviders;

import com.evrodor.ConnectionInfo;

import java.util.Properties;

public class OracleQueryProvider extends AbstractQueryProvider {
	public static final String ORATHIN = "Oracle Thin (Type 4)";
	public static final String MERANT = "Merant SequeLink (Type 3)";
	public static final String INET = "I-Net Auguro (Type 4)";
	public static final String POSTSQL = "PostgreSQL JDBC Driver (Type 4)";
	
	/**
	 * Written only by SetConnectionProperties; until then it holds Java's default of false.
	 */
	public boolean useSynonyms;
	
	public OracleQueryProvider(){		
	}
	
	@Override
	public String GetConnectionString(ConnectionInfo connectionInfo) {
		// Names are tried in the order INET, MERANT, ORATHIN, POSTSQL, and an unmatched name gives
		// an empty string. Example with ORATHIN: server "h", port 1521, database "orcl" gives
		// "jdbc:oracle:thin:@h:1521:orcl".
		if(connectionInfo.GetDriver().equals(INET)) {
			return "jdbc:inetora:" + connectionInfo.GetServer() + ":" + connectionInfo.GetPort() + ":" + connectionInfo.GetDatabase();
		}

		if(connectionInfo.GetDriver().equals(MERANT)) {
			// This URL form leaves out the database name.
			return "jdbc:sequelink://" + connectionInfo.GetServer() + ":" + connectionInfo.GetPort() + "/[Oracle]";
		}
		
		if(connectionInfo.GetDriver().equals(ORATHIN)) {
			return "jdbc:oracle:thin:@" + connectionInfo.GetServer() + ":" + connectionInfo.GetPort() + ":" + connectionInfo.GetDatabase();
		}

		if(connectionInfo.GetDriver().equals(POSTSQL)) {
			return "jdbc:postgresql://" + connectionInfo.GetServer() + ":" + connectionInfo.GetPort() + "/" + connectionInfo.GetDatabase();
		}
		
		return "";
	}
	
	@Override
	public String GetDriverClass(String driverName) {
		// Accepts the same four names as GetConnectionString.
		if(driverName.equals(INET)) {
			return "com.inet.ora.OraDriver";
		}
		
		if(driverName.equals(MERANT)) {
			return "intersolv.jdbc.sequelink.SequeLinkDriver";			
		}
		
		if(driverName.equals(ORATHIN)) {
			return "oracle.jdbc.driver.OracleDriver";			
		}
		
		if(driverName.equals(POSTSQL)) {
			return "org.postgresql.Driver";			
		}
		
		return "";
	}
	
	@Override
	public void SetConnectionProperties(ConnectionInfo connectionInfo, Properties props) {
		// Only copies the synonym flag; props is not touched.
		useSynonyms = connectionInfo.UseSynonyms();
	}

	@Override
	public boolean IsExceptionName(String objectName) {
		// Any name containing a dollar sign counts, e.g. "A$B" returns true; a null name throws
		// NullPointerException.
		return objectName.indexOf("$") != -1;
	}
	
	@Override
	public boolean IsEnumType(String dataType) {
		return false;
	}
	
	/**
	 * The arguments are inserted as raw SQL, not as literals. For USER_TABLES, TBLNAME and
	 * REFTBLNAME are both the table name. For USER_SYNONYMS, TBLNAME is the synonym, and
	 * REFTBLNAME and REFTBLSCHEMA name its target table and owner.
	 */
	private String GetTablesQuery(String tableName, String objName, String objSchema) {
		String query;
		query = "SELECT t." + objName + " TBLNAME, USER TBLSCHEMA, t.TABLE_NAME REFTBLNAME, " + objSchema + " REFTBLSCHEMA";		
		query += " FROM " + tableName + " t";
		
		return query;		
	}

	@Override
	public String GetTablesQuery() {
		String query = null;
		
		query = GetTablesQuery("USER_TABLES", "TABLE_NAME", "USER");
		// Both halves produce the same four aliased columns, which UNION requires; UNION also
		// drops duplicate rows.
		if(LoadSynonyms()) {
			query += " UNION ";
			query += GetTablesQuery("USER_SYNONYMS", "SYNONYM_NAME", "t.TABLE_OWNER");
		}
		
		return query;		
	}
	
	@Override
	public String GetViewsQuery() {
		String query = null;
		
		query = "SELECT t.VIEW_NAME VIEWNAME, USER VIEWSCHEMA";
		query += " FROM USER_VIEWS t";
		
		return query;		
	}
	
	@Override
	public String GetAttributesQuery() {
		String query = null;
		
		query = "SELECT USER OBJSCHEMA, c.TABLE_NAME OBJNAME, c.COLUMN_NAME ATTNAME, c.NULLABLE ATTNULL" +
				", c.DATA_TYPE ATTTYPE, c.DATA_LENGTH ATTLENGTH, cc.COMMENTS ATTDSC" +
				", c.DATA_PRECISION ATTPREC, c.DATA_SCALE ATTSCALE";
		query += " FROM USER_TAB_COLUMNS c, USER_COL_COMMENTS cc";
		// The (+) outer join keeps columns that have no comment, leaving ATTDSC null for them.
		query += " WHERE c.TABLE_NAME = cc.TABLE_NAME(+) AND c.COLUMN_NAME = cc.COLUMN_NAME(+)";
		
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
		String query = null;
		
		query = "SELECT USER TBLSCHEMA, t.TABLE_NAME TBLNAME, c.COLUMN_NAME ATTNAME";
		query += " FROM USER_TABLES tb, USER_CONSTRAINTS t, USER_CONS_COLUMNS c";
		// Joining USER_TABLES keeps only constraints whose table is listed there; a composite key
		// gives one row per column.
		query += " WHERE t.CONSTRAINT_TYPE = 'P' AND t.CONSTRAINT_NAME = c.CONSTRAINT_NAME" +
				" AND t.TABLE_NAME = c.TABLE_NAME AND tb.TABLE_NAME = t.TABLE_NAME";
		
		return query;		
	}
	
	@Override
	public String GetForeignKeysQuery() {
		String query = null;
		
		// auc is the referencing constraint and uc the one it points to through R_CONSTRAINT_NAME.
		// The TBL columns therefore describe the child table, and the FK columns describe the
		// parent table.
		query = "SELECT USER TBLSCHEMA, auc.TABLE_NAME TBLNAME, aucc.COLUMN_NAME ATTNAME" +
				", USER FKTBLSCHEMA, uc.TABLE_NAME FKTBLNAME, ucc.COLUMN_NAME FKATTNAME" +				
				", auc.CONSTRAINT_NAME FKID";
		query += " FROM USER_CONSTRAINTS uc, USER_CONSTRAINTS auc, USER_CONS_COLUMNS ucc" +
				", USER_CONS_COLUMNS aucc, USER_TABLES t1, USER_TABLES t2";
		// Equal POSITION pairs composite key columns one to one; without it, a two-column key
		// would give four cross-matched rows instead of two.
		query += " WHERE (auc.CONSTRAINT_TYPE = 'R' OR auc.CONSTRAINT_TYPE = 'C')" +
			" AND auc.R_CONSTRAINT_NAME = uc.CONSTRAINT_NAME AND auc.R_CONSTRAINT_NAME <> ' '" +
				" AND uc.TABLE_NAME = ucc.TABLE_NAME AND auc.TABLE_NAME = aucc.TABLE_NAME" +
				" AND uc.TABLE_NAME = t1.TABLE_NAME AND auc.TABLE_NAME = t2.TABLE_NAME" +
				" AND uc.CONSTRAINT_NAME = ucc.CONSTRAINT_NAME AND auc.CONSTRAINT_NAME = aucc.CONSTRAINT_NAME" +
				" AND ucc.POSITION = aucc.POSITION";
			
		return query;		
	}
	
	@Override
	public String GetIndexesQuery() {
		String query =
				"SELECT USER TBLSCHEMA, i.TABLE_NAME TBLNAME, i.INDEX_NAME IDXNAME" +
				", i.UNIQUENESS IDXUNIQUE"; 
				
		// IDXUNIQUE holds Oracle's UNIQUENESS text ('UNIQUE' or 'NONUNIQUE'), not MySQL's numeric
		// flag.
		query += " FROM USER_INDEXES i, USER_TABLES t";
		query += " WHERE t.TABLE_NAME = i.TABLE_NAME";
				
		return query;		
	}
	
	@Override
	public String GetIndexAttributesQuery() {
		// ATTORDER is the DESCEND value, and ATTPOS gives each column's place within the index.
		String query =
				"SELECT USER TBLSCHEMA, i.TABLE_NAME TBLNAME, i.INDEX_NAME IDXNAME" +
				", c.COLUMN_NAME ATTNAME, c.DESCEND ATTORDER, c.COLUMN_POSITION ATTPOS"; 
				
		query += " FROM USER_TABLES t, USER_INDEXES i, USER_IND_COLUMNS c";
		query += " WHERE i.INDEX_NAME = c.INDEX_NAME AND i.TABLE_NAME = c.TABLE_NAME" +
				" AND t.TABLE_NAME = i.TABLE_NAME";
				
		return query;		
	}
	
	@Override
	public boolean LoadSynonyms() {
		// Stays false until SetConnectionProperties has copied the connection's setting.
		return useSynonyms;
	}
	
	@Override
	public String GetAttributesQuery(String schema, String tableName) {
		// OBJSCHEMA comes from c.OWNER rather than USER; the ORDER BY on COLUMN_ID returns columns
		// in table-definition order.
		String query =
				"SELECT c.OWNER OBJSCHEMA, c.TABLE_NAME OBJNAME, c.COLUMN_NAME ATTNAME, c.NULLABLE ATTNULL" +
				", c.DATA_TYPE ATTTYPE, c.DATA_LENGTH ATTLENGTH, cc.COMMENTS ATTDSC" +
				", c.DATA_PRECISION ATTPREC, c.DATA_SCALE ATTSCALE";
		
		query += " FROM ALL_TAB_COLUMNS c, ALL_COL_COMMENTS cc";
		
		// The comparison is exact, so schema and tableName must match the case in which the
		// dictionary stores the names.
		query += " WHERE c.OWNER = '" + EscapeLiteral(schema) + "' AND c.TABLE_NAME = '" + EscapeLiteral(tableName) + "'";
		// OWNER is part of the outer join so that comments from a same-named table in another
		// schema are not attached.
		query += " AND c.OWNER = cc.OWNER(+) AND c.TABLE_NAME = cc.TABLE_NAME(+) AND c.COLUMN_NAME = cc.COLUMN_NAME(+)";
		
		query += " order by c.COLUMN_ID";
		
		return query;		
	}
	
	@Override
	public String GetViewAttributesQuery(String schema, String tableName) {
		return "";
	}	

	@Override
	public String GetPrimaryKeysQuery(String schema, String tableName) {
		String query = null;
		
		query = "SELECT tb.OWNER TBLSCHEMA, t.TABLE_NAME TBLNAME, c.COLUMN_NAME ATTNAME";
		query += " FROM ALL_TABLES tb, ALL_CONSTRAINTS t, ALL_CONS_COLUMNS c";
		query += " WHERE tb.OWNER = '" + EscapeLiteral(schema) + "' AND tb.TABLE_NAME = '" + EscapeLiteral(tableName) + "'";
		// Owner equalities across all three views keep constraints of same-named tables in other
		// schemas out of the result.
		query += " AND t.CONSTRAINT_TYPE = 'P' AND t.CONSTRAINT_NAME = c.CONSTRAINT_NAME" +
				" AND t.TABLE_NAME = c.TABLE_NAME AND tb.TABLE_NAME = t.TABLE_NAME" +
				" AND t.OWNER = c.OWNER AND tb.OWNER = t.OWNER";
		
		return query;		
	}

	@Override
	public String GetForeignKeysQuery(String schema, String tableName) {
		String query = null;
		
		query = "SELECT auc.OWNER TBLSCHEMA, auc.TABLE_NAME TBLNAME, aucc.COLUMN_NAME ATTNAME" +
				", uc.OWNER FKTBLSCHEMA, uc.TABLE_NAME FKTBLNAME, ucc.COLUMN_NAME FKATTNAME" +				
				", auc.CONSTRAINT_NAME FKID";
		query += " FROM ALL_CONSTRAINTS uc, ALL_CONSTRAINTS auc, ALL_CONS_COLUMNS ucc" +
				", ALL_CONS_COLUMNS aucc, ALL_TABLES t1, ALL_TABLES t2";
		// Matching uc.OWNER to auc.R_OWNER lets the parent table live in another schema, and
		// FKTBLSCHEMA reports that owner.
		query += " WHERE (auc.CONSTRAINT_TYPE = 'R' OR auc.CONSTRAINT_TYPE = 'C')" +
			" AND auc.R_CONSTRAINT_NAME = uc.CONSTRAINT_NAME" +
			" AND uc.OWNER = auc.R_OWNER AND auc.OWNER = '" + EscapeLiteral(schema) + "'" +
			" AND auc.TABLE_NAME = '" + EscapeLiteral(tableName) + "'" +
			" AND auc.R_CONSTRAINT_NAME <> ' '" +
				" AND uc.TABLE_NAME = ucc.TABLE_NAME AND auc.TABLE_NAME = aucc.TABLE_NAME" +
				" AND uc.OWNER = ucc.OWNER AND auc.OWNER = aucc.OWNER AND uc.OWNER = t1.OWNER AND auc.OWNER = t2.OWNER" +
				" AND uc.TABLE_NAME = t1.TABLE_NAME AND auc.TABLE_NAME = t2.TABLE_NAME" +
				" AND uc.CONSTRAINT_NAME = ucc.CONSTRAINT_NAME AND auc.CONSTRAINT_NAME = aucc.CONSTRAINT_NAME" +
				" AND ucc.POSITION = aucc.POSITION";
		
		return query;		
	}
	
	@Override
	public String GetIndexesQuery(String schema, String tableName) {
		String query =
				"SELECT i.OWNER TBLSCHEMA, i.TABLE_NAME TBLNAME, i.INDEX_NAME IDXNAME" +
				", i.UNIQUENESS IDXUNIQUE"; 
				
		query += " FROM ALL_INDEXES i, ALL_TABLES t";
		query += " WHERE t.OWNER = '" + EscapeLiteral(schema) + "' AND t.TABLE_NAME = '" + EscapeLiteral(tableName) + "'";
		// The index is matched on TABLE_OWNER, so an index owned by another user on this table is
		// included; TBLSCHEMA is the index owner and can differ from schema.
		query += " AND t.TABLE_NAME = i.TABLE_NAME AND t.OWNER = i.TABLE_OWNER";
				
		return query;		
	}
	
	@Override
	public String GetIndexAttributesQuery(String schema, String tableName) {
		String query =
				"SELECT i.OWNER TBLSCHEMA, i.TABLE_NAME TBLNAME, i.INDEX_NAME IDXNAME" +
				", c.COLUMN_NAME ATTNAME, c.DESCEND ATTORDER, c.COLUMN_POSITION ATTPOS"; 
				
		query += " FROM ALL_TABLES t, ALL_INDEXES i, ALL_IND_COLUMNS c";
		query += " WHERE t.OWNER = '" + EscapeLiteral(schema) + "' AND t.TABLE_NAME = '" + EscapeLiteral(tableName) + "'";
		query += " AND i.INDEX_NAME = c.INDEX_NAME AND i.TABLE_NAME = c.TABLE_NAME" +
				" AND t.TABLE_NAME = i.TABLE_NAME AND i.OWNER = c.INDEX_OWNER AND t.OWNER = i.TABLE_OWNER";
				
		return query;		
	}
}
