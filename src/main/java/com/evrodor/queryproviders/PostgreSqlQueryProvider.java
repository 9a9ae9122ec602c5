/*
 * Supplies PostgreSQL connection details and catalog SQL for reading schema metadata. A driver
 * label maps to a JDBC URL and a driver class. Each Get...Query method returns a SELECT over the
 * pg_catalog views, with column aliases such as TBLNAME, ATTNAME and FKID that match those of the
 * SQL Server provider. The queries take no parameters and leave out the information_schema schema.
 * The schema-and-table overloads, synonyms and enum checks return empty strings or false. No state
 * is kept, so the methods can be called in any order.
 */
package com.evrodor.queryproviders;

import com.evrodor.ConnectionInfo;

import java.util.Properties;

public class PostgreSqlQueryProvider extends AbstractQueryProvider {

    // DRIVER TYPES

    public static final String POSTSQL = "PostgreSQL JDBC Driver (Type 4)";
    
    public String GetConnectionString(ConnectionInfo connInfo)
    {
        String res = "";
        if (connInfo.GetDriver().equals(POSTSQL))
            res = "jdbc:postgresql://" + connInfo.GetServer() + ":" + connInfo.GetPort() + "/" + connInfo.GetDatabase();
        return res;
    }

    public String GetDriverClass(String driver)
    {
        String res = "";
        if (driver.equals(POSTSQL))
            res = "org.postgresql.Driver";
        return res;
    }

    public void SetConnectionProperties(ConnectionInfo connInfo, Properties connProps)
    {
    }

    /**
     * Returns true for names with a pg_ or PG_ prefix. The check is case-sensitive, so a
     * mixed-case prefix such as Pg_ is not matched.
     */
    @Override
    public boolean IsExceptionName(String name)
    {
        return (name.startsWith("pg_") || name.startsWith("PG_"));
    }

    @Override
    public boolean IsEnumType(String typeName)
    {
        return false;
    }

    @Override
    public String GetTablesQuery()
    {
        // Table rows are paired with pg_class by relation name alone. The description join keeps
        // objsubid 0, the entry for the relation itself rather than for one of its columns, so
        // TBLDSC is null when the table has no description.
        String query = "SELECT t.TABLENAME AS TBLNAME, t.SCHEMANAME AS TBLSCHEMA, dc.DESCRIPTION AS TBLDSC";
        query += " FROM PG_TABLES t CROSS JOIN PG_CLASS ca LEFT JOIN PG_DESCRIPTION dc ON ca.OID = dc.OBJOID AND t.TABLENAME = ca.RELNAME AND dc.OBJSUBID = 0";
        query += " WHERE t.SCHEMANAME <> 'information_schema' AND t.TABLENAME = ca.RELNAME";
        return query;
    }

    @Override
    public String GetViewsQuery()
    {
        String query = "SELECT v.VIEWNAME AS VIEWNAME, v.SCHEMANAME AS VIEWSCHEMA";
        query += " FROM PG_VIEWS v";
        query += " WHERE v.SCHEMANAME <> 'information_schema'";
        return query;
    }

    @Override
    public String GetAttributesQuery()
    {
        // ATTNULL carries attnotnull, so true means the column rejects nulls. ATTLENGTH comes from
        // format_type, which renders the type with its modifier, for example character
        // varying(20).
        String query = "SELECT t.SCHEMANAME AS OBJSCHEMA, t.TABLENAME AS OBJNAME, c.ATTNAME AS ATTNAME, c.ATTNOTNULL AS ATTNULL";
        query += ", ct.TYPNAME AS ATTTYPE, format_type(c.ATTTYPID, c.ATTTYPMOD) AS ATTLENGTH, dc.DESCRIPTION AS ATTDSC";
        // The union merges tables and views, so this single query also covers view columns. The
        // schema is matched through pg_namespace, which keeps same-named relations in different
        // schemas apart.
        query += " FROM (SELECT tablename, schemaname FROM PG_TABLES t1 union SELECT viewname as tablename, schemaname FROM PG_VIEWS) t CROSS JOIN PG_ATTRIBUTE c CROSS JOIN PG_CLASS cl CROSS JOIN PG_TYPE ct CROSS JOIN PG_NAMESPACE n LEFT JOIN PG_DESCRIPTION dc";
        query += " ON c.ATTRELID = dc.OBJOID AND c.ATTNUM = dc.OBJSUBID";
        query += " WHERE cl.OID = c.ATTRELID AND cl.RELNAME = t.TABLENAME";
        query += " AND t.SCHEMANAME <> 'information_schema'";
        query += " AND cl.RELNAMESPACE = n.OID AND t.SCHEMANAME = n.NSPNAME";
        query += " AND c.ATTTYPID = ct.OID";
        // A positive attnum limits the rows to user columns, since PostgreSQL numbers its system
        // columns below zero.
        query += " AND c.ATTNUM > 0";
        return query;
    }

    @Override
    public String GetViewAttributesQuery()
    {
        // Done with GetAttributesQuery()
        return "";
    }

    @Override
    public String GetAttributesQuery2()
    {
        // Both entry points run exactly the same SQL.
        return GetAttributesQuery();
    }

    @Override
    public String GetPrimaryKeysQuery()
    {
        // Each primary-key column yields one row. It is found by testing the column's attnum
        // against positions of the constraint's conkey array, which PostgreSQL subscripts from 1.
        String query = "SELECT t.SCHEMANAME AS TBLSCHEMA, t.TABLENAME AS TBLNAME, c.ATTNAME AS ATTNAME";
        query += " FROM PG_TABLES t, PG_ATTRIBUTE c, PG_CLASS cl, PG_CONSTRAINT cs, PG_NAMESPACE n";
        query += " WHERE cs.CONTYPE = 'p' AND cs.CONRELID = cl.OID AND cl.RELNAME = t.TABLENAME";
        query += " AND t.SCHEMANAME <> 'information_schema'";
        query += " AND cl.RELNAMESPACE = n.OID AND t.SCHEMANAME = n.NSPNAME";
        query += " AND c.ATTRELID = cl.OID AND c.ATTNUM > 0 AND (cs.CONKEY[1] = c.ATTNUM OR cs.CONKEY[2] = c.ATTNUM OR cs.CONKEY[3] = c.ATTNUM OR cs.CONKEY[4] = c.ATTNUM OR cs.CONKEY[5] = c.ATTNUM OR cs.CONKEY[6] = c.ATTNUM OR cs.CONKEY[7] = c.ATTNUM OR cs.CONKEY[8] = c.ATTNUM OR cs.CONKEY[9] = c.ATTNUM OR cs.CONKEY[10] = c.ATTNUM)";
        // Note: Only the first 10 are considered in the query above
        return query;
    }

    @Override
    public String GetForeignKeysQuery()
    {
        String query = "SELECT n1.NSPNAME AS TBLSCHEMA, cl1.RELNAME AS TBLNAME, c1.ATTNAME AS ATTNAME";
        query += ", n2.NSPNAME AS FKTBLSCHEMA, cl2.RELNAME AS FKTBLNAME, c2.ATTNAME AS FKATTNAME, cs.CONNAME AS FKID";
        query += " FROM PG_ATTRIBUTE c1, PG_CLASS cl1, PG_NAMESPACE n1";
        query += ", PG_ATTRIBUTE c2, PG_CLASS cl2, PG_NAMESPACE n2, PG_CONSTRAINT cs";
        query += " WHERE cs.CONTYPE = 'f' AND cl1.OID = cs.CONRELID AND cl2.OID = cs.CONFRELID";
        query += " AND n1.NSPNAME <> 'information_schema'";
        query += " AND cl1.RELNAMESPACE = n1.OID AND cl2.RELNAMESPACE = n2.OID";
        query += " AND c1.ATTRELID = cl1.OID AND c2.ATTRELID = cl2.OID AND c1.ATTNUM > 0 AND c2.ATTNUM > 0";
        // Positions are compared pairwise, so each referencing column joins the referenced column
        // in the same slot. For example, conkey {2,3} with confkey {1,4} gives the rows (2,1) and
        // (3,4), and both carry the constraint name as FKID.
        query += " AND ( (cs.CONKEY[1] = c1.ATTNUM AND cs.CONFKEY[1] = c2.ATTNUM) "
                + " OR (cs.CONKEY[2] = c1.ATTNUM AND cs.CONFKEY[2] = c2.ATTNUM)"
                + " OR (cs.CONKEY[3] = c1.ATTNUM AND cs.CONFKEY[3] = c2.ATTNUM)"
                + " OR (cs.CONKEY[4] = c1.ATTNUM AND cs.CONFKEY[4] = c2.ATTNUM)"
                + " OR (cs.CONKEY[5] = c1.ATTNUM AND cs.CONFKEY[5] = c2.ATTNUM)"
                + " OR (cs.CONKEY[6] = c1.ATTNUM AND cs.CONFKEY[6] = c2.ATTNUM)"
                + " OR (cs.CONKEY[7] = c1.ATTNUM AND cs.CONFKEY[7] = c2.ATTNUM)"
                + " OR (cs.CONKEY[8] = c1.ATTNUM AND cs.CONFKEY[8] = c2.ATTNUM)"
                + " OR (cs.CONKEY[9] = c1.ATTNUM AND cs.CONFKEY[9] = c2.ATTNUM)"
                + " OR (cs.CONKEY[10] = c1.ATTNUM AND cs.CONFKEY[10] = c2.ATTNUM) ) ";
        return query;
    }

    @Override
    public String GetIndexesQuery()
    {
        // DISTINCT is needed because pg_tables is tied to the index only through its schema.
        // Without it, each index would repeat once for every table in that schema.
        String query = "SELECT DISTINCT t.SCHEMANAME AS TBLSCHEMA, clt.RELNAME AS TBLNAME, cli.RELNAME AS IDXNAME, i.INDISUNIQUE AS IDXUNIQUE";
        query += " FROM PG_TABLES t, PG_INDEX i, PG_CLASS cli, PG_CLASS clt, PG_NAMESPACE n";
        query += " WHERE cli.OID = i.INDEXRELID AND clt.OID = i.INDRELID";
        query += " AND t.SCHEMANAME <> 'information_schema'";
        query += " AND clt.RELNAMESPACE = n.OID AND t.SCHEMANAME = n.NSPNAME";
        return query;
    }

    @Override
    public String GetIndexAttributesQuery()
    {
        String query = "SELECT DISTINCT t.SCHEMANAME AS TBLSCHEMA, clt.RELNAME AS TBLNAME, cli.RELNAME AS IDXNAME, c.ATTNAME AS ATTNAME, c.ATTNUM AS ATTPOS";
        query += " FROM PG_TABLES t, PG_INDEX i, PG_CLASS cli, PG_CLASS clt, PG_ATTRIBUTE c, PG_NAMESPACE n";
        query += " WHERE cli.OID = i.INDEXRELID AND clt.OID = i.INDRELID";
        query += " AND t.SCHEMANAME <> 'information_schema'";
        query += " AND clt.RELNAMESPACE = n.OID AND t.SCHEMANAME = n.NSPNAME";
        // indkey is an int2vector subscripted from 0, unlike conkey. ATTPOS is the column's
        // position in the table, not its rank within the index.
        query += " AND c.ATTRELID = clt.OID AND c.ATTNUM > 0 AND (i.INDKEY[0] = c.ATTNUM OR i.INDKEY[1] = c.ATTNUM OR i.INDKEY[2] = c.ATTNUM OR i.INDKEY[3] = c.ATTNUM OR i.INDKEY[4] = c.ATTNUM OR i.INDKEY[5] = c.ATTNUM OR i.INDKEY[6] = c.ATTNUM OR i.INDKEY[7] = c.ATTNUM OR i.INDKEY[8] = c.ATTNUM OR i.INDKEY[9] = c.ATTNUM)";
        // Note: Only the first 10 are considered in the query above!
        return query;
    }

    @Override
    public boolean LoadSynonyms()
    {
        return false; 
    }
    
    /**
     * Returns an empty string, as do the other schema-and-table overloads below, so this provider
     * supplies only the whole-database queries.
     */
    @Override
    public String GetAttributesQuery(String schemaName, String tableName)
    {
        return "";
    }

    @Override
    public String GetViewAttributesQuery(String schemaName, String tableName)
    {
        return "";
    }

    @Override
    public String GetPrimaryKeysQuery(String schemaName, String tableName)
    {
        return "";
    }
    
    @Override
    public String GetForeignKeysQuery(String schemaName, String tableName)
    {
        return "";
    }
    
    @Override
    public String GetIndexesQuery(String schemaName, String tableName)
    {
        return "";
    }
    
    @Override
    public String GetIndexAttributesQuery(String schemaName, String tableName)
    {
        return "";
    }
}
