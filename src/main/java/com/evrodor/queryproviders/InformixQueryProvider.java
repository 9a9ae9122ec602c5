/*
 * Supplies the Informix-specific parts of a query provider: a JDBC URL and a driver class, both
 * chosen by the driver display name, and SQL text that reads tables, views, columns, primary keys,
 * foreign keys and indexes from the Informix system catalogue. Each catalogue query keeps only
 * user objects, meaning TABID above 99 and a name not matching 'sys*'. The key and index queries
 * join SYSINDEXES to SYSCOLUMNS by comparing the absolute value of each of the sixteen PART slots
 * with the column number. The per-table overloads, view columns, enum and exception checks and
 * synonym loading return empty strings or false.
 */
package com.evrodor.queryproviders;

import com.evrodor.ConnectionInfo;

import java.util.Properties;

public class InformixQueryProvider extends AbstractQueryProvider{

	/**
	 * These are display names compared with equals. A driver name must match one of them exactly,
	 * including case and spacing, or both the connection string and the driver class come back
	 * empty.
	 */
	public static final String INFMX = "Informix Thin (Type 4)";
	public static final String WEBLO = "WebLogic jDriver (Type 4)";
	
	// Overriden method
	public String GetConnectionString(ConnectionInfo connInfo) {
		if (connInfo.GetDriver().equals(INFMX)) {
			return "jdbc:informix-sqli://" + connInfo.GetServer() + ":"
					+ connInfo.GetPort() + "/" + connInfo.GetDatabase()
					+ ":informixserver=" + connInfo.GetInformixServer();
		} else if (connInfo.GetDriver().equals(WEBLO)) {
			// The WebLogic form puts the database before the host and has no Informix server name:
			// the same values give jdbc:weblogic:informix4:stores@db1:1526.
			return "jdbc:weblogic:informix4:" + connInfo.GetDatabase() + "@"
					+ connInfo.GetServer() + ":" + connInfo.GetPort();
		}

		// Any other driver name yields an empty URL rather than an exception.
		return "";
	}
	
	// Overriden method
	public String GetDriverClass(String driverName) {
		// This uses the same exact-match names as GetConnectionString, so the two methods agree on
		// which driver is selected.
		if (driverName.equals(INFMX)) {
			return "com.informix.jdbc.IfxDriver";
		} else if (driverName.equals(WEBLO)) {
			return "weblogic.jdbc.informix4.Driver";
		}
		return "";
	}

	// Overriden method
	public void SetConnectionProperties(ConnectionInfo connInfo, Properties props) {
	}

	// Overriden method
	public boolean IsExceptionName(String name) {
		return false;
	}

	// Overriden method
	public boolean IsEnumType(String type) {
		return false;
	}

	// Overriden method
	public String GetTablesQuery() {

		String strQuery = "SELECT t.TABNAME TBLNAME, t.OWNER TBLSCHEMA";
		strQuery += " FROM SYSTABLES t";
		// MATCHES uses Informix wildcard syntax, where * stands for any run of characters. TABTYPE
		// 'T' keeps only tables, and the views query uses 'V' with the same filter.
		strQuery += " WHERE t.TABID > 99 AND t.TABNAME NOT MATCHES 'sys*' AND t.TABTYPE = 'T'";

		return strQuery;
	}

	// Overriden method
	public String GetViewsQuery() {

		 String strQuery = "SELECT t.TABNAME VIEWNAME, t.OWNER VIEWSCHEMA";
		 strQuery += " FROM SYSTABLES t";
		 strQuery += " WHERE t.TABID > 99 AND t.TABNAME NOT MATCHES 'sys*' AND t.TABTYPE = 'V'";

		return strQuery;
	}

	// Overriden method
	public String GetAttributesQuery() {

		// COLTYPE is selected twice, as ATTNULL and ATTTYPE, so both aliases carry the same value.
		// Informix keeps the not-null flag inside that code by adding 256 for NOT NULL columns.
		String strQuery = "SELECT t.OWNER OBJSCHEMA, t.TABNAME OBJNAME, c.COLNAME ATTNAME, c.COLTYPE ATTNULL";
		strQuery += ", c.COLTYPE ATTTYPE, c.COLLENGTH ATTLENGTH";
		strQuery += " FROM SYSTABLES t, SYSCOLUMNS c";
		// There is no TABTYPE filter here, so columns of both tables and views are returned.
		strQuery += " WHERE t.TABID > 99 AND t.TABNAME NOT MATCHES 'sys*' AND t.TABID = c.TABID";

		return strQuery;
	}

	// Overriden method
	public String GetViewAttributesQuery() {
		// View columns are not queried separately; they already come back from GetAttributesQuery.
		return "";
	}

	// Overriden method
	public String GetAttributesQuery2() {
		return GetAttributesQuery();
	}

	// Overriden method
	public String GetPrimaryKeysQuery() {

		String strQuery = "SELECT t.OWNER TBLSCHEMA, t.TABNAME TBLNAME, c.COLNAME ATTNAME";
		strQuery += " FROM SYSTABLES t, SYSCOLUMNS c, SYSCONSTRAINTS cs, SYSINDEXES i";
		// Informix stores a composite index as up to sixteen column numbers in PART1 to PART16,
		// negative for descending columns, so ABS is needed to match c.COLNO. A key on columns 2
		// and 5 yields two result rows.
		strQuery += " WHERE cs.CONSTRTYPE = 'P' AND t.TABID > 99 AND t.TABNAME NOT MATCHES 'sys*'";
		strQuery += " AND t.TABID = c.TABID AND t.TABID = cs.TABID AND cs.IDXNAME = i.IDXNAME";
		strQuery += " AND t.TABID = i.TABID AND (ABS(i.PART1) = c.COLNO OR ABS(i.PART2) = c.COLNO OR ABS(i.PART3) = c.COLNO";
		strQuery += " OR ABS(i.PART4) = c.COLNO OR ABS(i.PART5) = c.COLNO OR ABS(i.PART6) = c.COLNO";
		strQuery += " OR ABS(i.PART7) = c.COLNO OR ABS(i.PART8) = c.COLNO OR ABS(i.PART9) = c.COLNO";
		strQuery += " OR ABS(i.PART10) = c.COLNO OR ABS(i.PART11) = c.COLNO OR ABS(i.PART12) = c.COLNO";
		strQuery += " OR ABS(i.PART13) = c.COLNO OR ABS(i.PART14) = c.COLNO OR ABS(i.PART15) = c.COLNO";
		strQuery += " OR ABS(i.PART16) = c.COLNO)";

		return strQuery;
	}

	// Overriden method
	public String GetForeignKeysQuery() {

		 String strQuery = "SELECT t1.OWNER TBLSCHEMA, t1.TABNAME TBLNAME, c1.COLNAME ATTNAME";
		 // cs is the referencing constraint, and csp is the primary constraint it points to
		 // through SYSREFERENCES.PRIMARY. Their indexes, i1 and i2, supply the two column lists.
		 strQuery += ", t2.OWNER FKTBLSCHEMA, t2.TABNAME FKTBLNAME, c2.COLNAME FKATTNAME, cs.CONSTRID FKID";
		 strQuery += " FROM SYSTABLES t1, SYSCOLUMNS c1, SYSINDEXES i1, SYSTABLES t2, SYSCOLUMNS c2, SYSINDEXES i2";
		 strQuery += ", SYSREFERENCES r, SYSCONSTRAINTS cs, SYSCONSTRAINTS csp";
		 strQuery += " WHERE cs.CONSTRTYPE = 'R' AND t1.TABID > 99 AND t1.TABNAME NOT MATCHES 'sys*'";
		 strQuery += " AND t2.TABID > 99 AND t2.TABNAME NOT MATCHES 'sys*'";
		 strQuery += " AND t1.TABID = cs.TABID AND t1.TABID = c1.TABID AND t1.TABID = i1.TABID AND";
		 strQuery += " cs.IDXNAME = i1.IDXNAME AND cs.CONSTRID = r.CONSTRID AND r.PTABID = c2.TABID AND t2.TABID = c2.TABID";
		 strQuery += " AND r.PRIMARY = csp.CONSTRID AND i2.TABID = t2.TABID AND csp.IDXNAME = i2.IDXNAME";
		 // Slot N of the referencing index is paired with slot N of the referenced index, so
		 // column pairs line up by position. A two-column key yields two rows that share one
		 // CONSTRID as FKID.
		 strQuery += " AND ( (ABS(i1.PART1) = c1.COLNO AND ABS(i2.PART1) = c2.COLNO)"; 
		 strQuery += "  OR (ABS(i1.PART2) = c1.COLNO AND ABS(i2.PART2) = c2.COLNO)";
		 strQuery += " OR (ABS(i1.PART3) = c1.COLNO AND ABS(i2.PART3) = c2.COLNO)";
		 strQuery += " OR (ABS(i1.PART4) = c1.COLNO AND ABS(i2.PART4) = c2.COLNO)";
		 strQuery += " OR (ABS(i1.PART5) = c1.COLNO AND ABS(i2.PART5) = c2.COLNO)";
		 strQuery += " OR (ABS(i1.PART6) = c1.COLNO AND ABS(i2.PART6) = c2.COLNO)";
		 strQuery += " OR (ABS(i1.PART7) = c1.COLNO AND ABS(i2.PART7) = c2.COLNO)";
		 strQuery += " OR (ABS(i1.PART8) = c1.COLNO AND ABS(i2.PART8) = c2.COLNO)";
		 strQuery += " OR (ABS(i1.PART9) = c1.COLNO AND ABS(i2.PART9) = c2.COLNO)";
		 strQuery += " OR (ABS(i1.PART10) = c1.COLNO AND ABS(i2.PART10) = c2.COLNO)";
		 strQuery += " OR (ABS(i1.PART11) = c1.COLNO AND ABS(i2.PART11) = c2.COLNO)";
		 strQuery += " OR (ABS(i1.PART12) = c1.COLNO AND ABS(i2.PART12) = c2.COLNO)";
		 strQuery += " OR (ABS(i1.PART13) = c1.COLNO AND ABS(i2.PART13) = c2.COLNO)";
		 strQuery += " OR (ABS(i1.PART14) = c1.COLNO AND ABS(i2.PART14) = c2.COLNO)";
		 strQuery += " OR (ABS(i1.PART15) = c1.COLNO AND ABS(i2.PART15) = c2.COLNO)";
		 strQuery += " OR (ABS(i1.PART16) = c1.COLNO AND ABS(i2.PART16) = c2.COLNO)";
		 strQuery += "  )";
		return strQuery;
	}

	// Overriden method
	public String GetIndexesQuery() {

		 String strQuery = "SELECT t.OWNER TBLSCHEMA, t.TABNAME TBLNAME, i.IDXNAME IDXNAME, i.IDXTYPE IDXUNIQUE";
		 strQuery += " FROM SYSTABLES t, SYSINDEXES i";
		 // IDXTYPE is returned as IDXUNIQUE; in Informix it holds 'U' for unique indexes and 'D'
		 // when duplicates are allowed.
		 strQuery += " WHERE t.TABID > 99 AND t.TABNAME NOT MATCHES 'sys*' AND t.TABID = i.TABID";
		return strQuery;
	}

	// Overriden method
	public String GetIndexAttributesQuery() {

		 // The raw PART1 to PART16 values come back with each row. A column's place in the index
		 // is the slot whose absolute value equals COLNO, while ATTPOS is only the column's
		 // position in the table.
		 String strQuery = "SELECT t.OWNER TBLSCHEMA, t.TABNAME TBLNAME, i.IDXNAME IDXNAME, c.COLNAME ATTNAME, c.COLNO ATTPOS, c.COLNO";
		 strQuery += ", i.PART1, i.PART2, i.PART3, i.PART4, i.PART5, i.PART6, i.PART7, i.PART8, i.PART9, i.PART10, i.PART11";
		 strQuery += ", i.PART12, i.PART13, i.PART14, i.PART15, i.PART16";
		 strQuery += " FROM SYSTABLES t, SYSINDEXES i, SYSCOLUMNS c";
		 strQuery += " WHERE t.TABID > 99 AND t.TABNAME NOT MATCHES 'sys*' AND t.TABID = i.TABID";
		 strQuery += " AND t.TABID = c.TABID AND (ABS(i.PART1) = c.COLNO OR ABS(i.PART2) = c.COLNO OR ABS(i.PART3) = c.COLNO";
		 strQuery += " OR ABS(i.PART4) = c.COLNO OR ABS(i.PART5) = c.COLNO OR ABS(i.PART6) = c.COLNO";
		 strQuery += " OR ABS(i.PART7) = c.COLNO OR ABS(i.PART8) = c.COLNO OR ABS(i.PART9) = c.COLNO";
		 strQuery += " OR ABS(i.PART10) = c.COLNO OR ABS(i.PART11) = c.COLNO OR ABS(i.PART12) = c.COLNO";
		 strQuery += " OR ABS(i.PART13) = c.COLNO OR ABS(i.PART14) = c.COLNO OR ABS(i.PART15) = c.COLNO";
		 strQuery += " OR ABS(i.PART16) = c.COLNO)";
		return strQuery;
	}

	// Overriden method
	public boolean LoadSynonyms() {
		return false;
	}


    // Empty methods
    
    public String GetAttributesQuery(String tableSchema, String tableName){ return "";}
    /**
     * These per-table variants return empty strings; only the parameterless catalogue-wide queries
     * above produce SQL.
     */
    public String GetViewAttributesQuery(String viewSchema, String viewName){ return "";}
    public String GetPrimaryKeysQuery(String tableSchema, String tableName){ return "";}
    public String GetForeignKeysQuery(String tableSchema, String tableName){ return "";}
    public String GetIndexesQuery(String tableSchema, String tableName){ return "";}
    public String GetIndexAttributesQuery(String tableSchema, String tableName){ return "";}
}
