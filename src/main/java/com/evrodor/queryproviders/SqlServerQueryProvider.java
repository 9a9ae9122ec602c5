/*
 * Supplies SQL Server connection details and catalog SQL for reading schema metadata.
 * GetConnectionString turns one of six driver labels into a JDBC URL and also stores the
 * ConnectionInfo in a field. HasSyspropertiesTable later opens its own connection from that stored
 * value to choose between the older sysproperties and sysindexes catalog and the sys.* views.
 * GetAttributesQuery and GetIndexesQuery therefore need GetConnectionString to have run first, and
 * each of their calls makes a fresh probe connection. The other queries mix INFORMATION_SCHEMA
 * views with sysobjects and syscolumns, and they resolve the schema through OBJECT_ID on a quoted
 * schema.table name.
 */
package com.evrodor.queryproviders;

import com.evrodor.ConnectionInfo;
import com.evrodor.connection.DBConnection;
import com.evrodor.database.DataTable;
import com.evrodor.database.GenericDataTable;

import java.util.Properties;

public class SqlServerQueryProvider extends AbstractQueryProvider {

    // DRIVER TYPES

    public static final String JTDS = "jTDS Driver (Type 4)";
    public static final String INET = "I-Net Una/Sprinta (Type 4)";
    public static final String MERANT = "Merant JDBC Connect (Type 4)";
    public static final String MS = "Microsoft JDBC Driver (Type 4)";
    public static final String POSTSQL = "PostgreSQL JDBC Driver (Type 4)";
    public static final String WEBLO = "WebLogic jDriver (Type 4)";
    /**
     * Set only by GetConnectionString and read by HasSyspropertiesTable, so it stays null until
     * the first GetConnectionString call.
     */
    private ConnectionInfo connInfo;
    
    public String GetConnectionString(ConnectionInfo connInfo)
    {
        this.connInfo = connInfo;
        String res = "";
        if (this.connInfo.GetDriver().equals(JTDS))
            res = "jdbc:jtds:sqlserver://" + this.connInfo.GetServer() + ":" + this.connInfo.GetPort() + "/" + this.connInfo.GetDatabase();
        else if (this.connInfo.GetDriver().equals(INET))
            res = "jdbc:inetdae:" + this.connInfo.GetServer() + ":" + this.connInfo.GetPort() + "?database=" + this.connInfo.GetDatabase();
        else if (this.connInfo.GetDriver().equals(MERANT))
            res = "jdbc:sqlserver://" + this.connInfo.GetServer() + ":" + this.connInfo.GetPort() + ";databaseName=" + this.connInfo.GetDatabase() + ";SelectMethod=cursor";
        else if (this.connInfo.GetDriver().equals(MS))
            res = "jdbc:sqlserver://" + this.connInfo.GetServer() + ":" + this.connInfo.GetPort() + ";databaseName=" + this.connInfo.GetDatabase() + ";encrypt=true";
        else if (this.connInfo.GetDriver().equals(POSTSQL))
            res = "jdbc:postgresql://" + this.connInfo.GetServer() + ":" + this.connInfo.GetPort() + "/" + this.connInfo.GetDatabase();
        else if (this.connInfo.GetDriver().equals(WEBLO))
            res = "jdbc:weblogic:mssqlserver4:" + this.connInfo.GetDatabase() + "@" + this.connInfo.GetServer() + ":" + this.connInfo.GetPort();
        return res;
    }

    /**
     * Maps the same six labels to driver class names, and returns an empty string for any other
     * label.
     */
    public String GetDriverClass(String driver)
    {
        String res = "";
        if (driver.equals(JTDS))
            res = "net.sourceforge.jtds.jdbc.Driver";
        else if (driver.equals(INET))
            res = "com.inet.tds.TdsDriver";
        else if (driver.equals(MERANT))
            res = "com.merant.datadirect.jdbc.sqlserver.SQLServerDriver";
        else if (driver.equals(MS))
            res = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        else if (driver.equals(POSTSQL))
            res = "org.postgresql.Driver";
        else if (driver.equals(WEBLO))
            res = "weblogic.jdbc.mssqlserver4.Driver";
        return res;
    }

    public void SetConnectionProperties(ConnectionInfo connInfo, Properties connProps)
    {
    }

    @Override
    public boolean IsExceptionName(String name)
    {
        // Matches four exact names, case-sensitive, plus any name containing _Sys_. So
        // Orders_Sys_Log returns true, while SysDiagrams does not.
        return (name.equals("sysconstraints") || name.equals("syssegments") ||
                name.equals("sysdiagrams") || name.equals("dtproperties") ||
                name.indexOf("_Sys_") != -1);
    }

    @Override
    public boolean IsEnumType(String typeName)
    {
        return false;
    }

    @Override
    public String GetTablesQuery()
    {
        String query = "SELECT t.TABLE_NAME AS TBLNAME, t.TABLE_SCHEMA AS TBLSCHEMA";
        query += " FROM INFORMATION_SCHEMA.TABLES t";
        query += " WHERE t.TABLE_TYPE = 'BASE TABLE'";
        return query;
    }

    @Override
    public String GetViewsQuery()
    {
        String query = "SELECT t.TABLE_NAME AS VIEWNAME, t.TABLE_SCHEMA AS VIEWSCHEMA";
        query += " FROM INFORMATION_SCHEMA.TABLES t";
        query += " WHERE t.TABLE_TYPE = 'VIEW'";
        return query;
    }

    @Override
    public String GetAttributesQuery()
    {
        String query = "SELECT t.TABLE_SCHEMA AS OBJSCHEMA, t.TABLE_NAME AS OBJNAME, c.COLUMN_NAME AS ATTNAME, c.IS_NULLABLE AS ATTNULL";
        // ATTAUTONUM comes from the IsIdentity column property. ATTPOS falls back to
        // syscolumns.colorder when COLUMNPROPERTY returns null for ColumnID.
        query += ", c.DATA_TYPE AS ATTTYPE, sc.length AS ATTLENGTH, sps.[value] AS ATTDSC, COLUMNPROPERTY(so.id, c.COLUMN_NAME, 'IsIdentity') AS ATTAUTONUM";
        query += ", sc.prec AS ATTPREC, sc.scale AS ATTSCALE";
        query += ", (CASE WHEN COLUMNPROPERTY(so.id, c.COLUMN_NAME, 'ColumnID') IS NULL THEN sc.colorder ELSE COLUMNPROPERTY(so.id, c.COLUMN_NAME, 'ColumnID') END) AS ATTPOS";
        query += " FROM INFORMATION_SCHEMA.TABLES t INNER JOIN";
        query += " INFORMATION_SCHEMA.COLUMNS c ON t.TABLE_NAME = c.TABLE_NAME AND t.TABLE_SCHEMA = c.TABLE_SCHEMA INNER JOIN";
        // syscolumns is joined by column name alone. The next join narrows it with so.id = sc.id
        // and with the OBJECT_ID of the quoted schema.table, so a column named Id that exists in
        // two tables or schemas attaches to the right object.
        query += " syscolumns sc ON sc.name = c.COLUMN_NAME INNER JOIN";
        query += " sysobjects so ON c.TABLE_NAME = so.name AND so.id = sc.id AND so.id = OBJECT_ID(QUOTENAME(c.TABLE_SCHEMA) + '.' + QUOTENAME(c.TABLE_NAME))";
        // Column descriptions come from sysproperties if present, otherwise from sys.extended_properties
        if (HasSyspropertiesTable())
        {
            query += " LEFT OUTER JOIN sysproperties sps ON";
            query += " sps.smallid = sc.colid AND sps.id = sc.id";
        }
        else
        {
            query += " LEFT OUTER JOIN sys.extended_properties sps ON";
            query += " sps.minor_id = sc.colid AND sps.major_id = sc.id";
        }
        // This filter is appended after either branch, so it sits in the ON clause of the outer
        // join. A column without an MS_Description property therefore still appears, with ATTDSC
        // null, instead of being dropped.
        query += " AND sps.name = 'MS_Description'";
        query += " LEFT OUTER JOIN syscomments scms ON sc.cdefault = scms.id";
        return query;
    }

    @Override
    public String GetViewAttributesQuery()
    {
        //GetViewAttributesQuery() is done with GetAttributesQuery()
        return "";
    }

    @Override
    public String GetAttributesQuery2()
    {
        return GetAttributesQuery();
    }

    @Override
    public String GetPrimaryKeysQuery()
    {
        // Each row is one column of a primary key. Constraint usage is matched on table, schema
        // and column name, and the row is kept only when its constraint in TABLE_CONSTRAINTS has
        // the type PRIMARY KEY.
        String query = "SELECT t.TABLE_SCHEMA AS TBLSCHEMA, t.TABLE_NAME AS TBLNAME, c.COLUMN_NAME AS ATTNAME";
        query += " FROM INFORMATION_SCHEMA.TABLES t INNER JOIN";
        query += " INFORMATION_SCHEMA.COLUMNS c ON t.TABLE_NAME = c.TABLE_NAME AND t.TABLE_SCHEMA = c.TABLE_SCHEMA INNER JOIN";
        query += " INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE ccu ON t.TABLE_NAME = ccu.TABLE_NAME AND t.TABLE_SCHEMA = ccu.TABLE_SCHEMA AND";
        query += " c.COLUMN_NAME = ccu.COLUMN_NAME INNER JOIN";
        query += " INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc ON t.TABLE_NAME = tc.TABLE_NAME AND t.TABLE_SCHEMA = tc.TABLE_SCHEMA AND";
        query += " ccu.CONSTRAINT_NAME = tc.CONSTRAINT_NAME AND tc.CONSTRAINT_TYPE = 'PRIMARY KEY'";
        return query;
    }

    @Override
    public String GetForeignKeysQuery()
    {
        // sysforeignkeys gives one row per column pair, with fkey and rkey matched to the colorder
        // of the referencing and referenced columns. The OBJECT_ID tests pick the
        // INFORMATION_SCHEMA row from the right schema for each side. FKID is the numeric
        // constraint id, not the constraint's name.
        String query = "SELECT cl1.TABLE_SCHEMA AS TBLSCHEMA, f.name AS TBLNAME, cf.name AS ATTNAME";
        query += ", cl2.TABLE_SCHEMA AS FKTBLSCHEMA, r.name AS FKTBLNAME, cr.name AS FKATTNAME, fr.constid AS FKID";
        query += " FROM sysobjects f, sysobjects r, sysforeignkeys fr,";
        query += " syscolumns cf, syscolumns cr, INFORMATION_SCHEMA.COLUMNS cl1, INFORMATION_SCHEMA.COLUMNS cl2";
        query += " WHERE fr.fkeyid = f.id AND fr.rkeyid = r.id AND";
        query += " f.xtype = 'U' AND r.xtype = 'U' AND f.id = cf.id AND r.id = cr.id AND";
        query += " cf.colorder = fr.fkey AND cr.colorder = fr.rkey AND";
        query += " f.name = cl1.TABLE_NAME AND cf.name = cl1.COLUMN_NAME AND r.name = cl2.TABLE_NAME AND cr.name = cl2.COLUMN_NAME AND";
        query += " f.id = OBJECT_ID(QUOTENAME(cl1.TABLE_SCHEMA) + '.' + QUOTENAME(cl1.TABLE_NAME)) AND r.id = OBJECT_ID(QUOTENAME(cl2.TABLE_SCHEMA) + '.' + QUOTENAME(cl2.TABLE_NAME))";
        return query;
    }

    @Override
    public String GetIndexesQuery()
    {
        // Both branches return the same four aliases, and both keep only indexes that have at
        // least one key column, through EXISTS.
        if (HasSyspropertiesTable())
        {
            // IDXUNIQUE takes the bit with value 2 from status. For example, status 18 gives (18 &
            // 2)/2 = 1, and status 16 gives 0.
            String query = "SELECT user_name(t.uid) AS TBLSCHEMA, t.name AS TBLNAME, i.name AS IDXNAME, IDXUNIQUE = convert(bit, (i.status & 2)/2)";
            query += " FROM sysobjects t, sysindexes i WHERE t.xtype = 'U' and t.id = i.id AND EXISTS ";
            query += " (SELECT 1 FROM sysindexkeys si WHERE si.indid = i.indid AND si.id = t.id)";
            return query;
        }
        else
        {
            String query = "SELECT s.name AS TBLSCHEMA, t.name AS TBLNAME, i.name AS IDXNAME, i.is_unique AS IDXUNIQUE";
            query += " FROM sys.objects t, sys.indexes i, sys.schemas s WHERE t.type = 'U' AND t.object_id = i.object_id"
                   + " AND t.schema_id = s.schema_id AND i.type <> 3 AND EXISTS ";
            query += " (SELECT 1 FROM sys.index_columns si WHERE si.index_id = i.index_id AND si.object_id = t.object_id)";
            return query;
        }
    }

    @Override
    public String GetIndexAttributesQuery()
    {
        String query = "SELECT cl.TABLE_SCHEMA AS TBLSCHEMA, t.name AS TBLNAME, i.name AS IDXNAME, c.name AS ATTNAME,";
        // ATTORDER is Descending when indexkey_property reports IsDescending as 1, and Ascending
        // otherwise. ATTPOS is keyno, the column's rank inside the index.
        query += " ATTORDER = convert(char, case when indexkey_property(t.id, i.indid, ci.keyno, 'IsDescending')=1 then 'Descending' else 'Ascending' end),";
        query += " ci.keyno AS ATTPOS";
        query += " FROM sysindexes i, sysobjects t, sysindexkeys ci, syscolumns c, INFORMATION_SCHEMA.COLUMNS cl";
        query += " WHERE t.xtype = 'U' AND t.id = i.id AND ci.id = t.id AND ci.indid = i.indid";
        query += " AND t.id = c.id AND ci.colid = c.colid AND t.name = cl.TABLE_NAME AND c.name = cl.COLUMN_NAME";
        query += " AND t.id = OBJECT_ID(QUOTENAME(cl.TABLE_SCHEMA) + '.' + QUOTENAME(cl.TABLE_NAME))";
        return query;
    }

    /**
     * Probes by counting the rows of sysproperties over a new connection built from the stored
     * connInfo. COUNT(*) returns one row whenever the query runs, so a non-empty result shows only
     * that the table could be queried. Any Throwable thrown while connecting or querying makes the
     * method return false.
     */
    public boolean HasSyspropertiesTable()
    {
        boolean sysprop = false;
        try {
            DBConnection dbc = new DBConnection(connInfo);
            dbc.Connect(true);
            // Error ignoring is switched on only for the probe query and switched off again before
            // disconnecting.
            dbc.SetIgnoreErrors(true);
            DataTable dtable = new GenericDataTable("sysproperties");
            dbc.ExecuteQuery("SELECT COUNT(*) FROM sysproperties", dtable);
            dbc.SetIgnoreErrors(false);
            dbc.Disconnect(true);
            if (dtable.GetRows().size() > 0)
                sysprop = true;
        } catch (Throwable e) {
            sysprop = false;
        }
        return sysprop;
    }
    
    @Override
    public boolean LoadSynonyms()
    {
        return false;
    }

    /**
     * Returns an empty string, as do the other schema-and-table overloads below.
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
