/*
 * Loads database schema metadata into a DataSet. It opens a DBConnection from the given
 * ConnectionInfo and runs the queries an IQueryProvider builds, one DataTable per query.
 * LoadDBInformation is the entry point: it sets the DataSet and the connection that
 * LoadInformation and LoadDBInfo then use, so those private methods rely on it having run first.
 * Each result goes into a table subclass picked by name. A failing query is replaced by an empty
 * table of the same name instead of stopping the load.
 */
package com.evrodor.queryproviders;

import com.evrodor.ConnectionInfo;
import com.evrodor.connection.DBConnection;
import com.evrodor.database.AttributesDataTable;
import com.evrodor.database.DataRow;
import com.evrodor.database.DataSet;
import com.evrodor.database.DataTable;
import com.evrodor.database.EmptyDataTable;
import com.evrodor.database.ForeignKeysDataTable;
import com.evrodor.database.IndexesColumnsDataTable;
import com.evrodor.database.IndexesDataTable;
import com.evrodor.database.PrimaryKeysDataTable;
import com.evrodor.database.TablesDataTable;
import com.evrodor.database.ViewsDataTable;
import com.evrodor.debug.DebugFlag;
import com.evrodor.debug.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class InformixDatabaseInfoLoader {

    private DataSet dataSet;
    private ConnectionInfo connInfo;
    private IQueryProvider queryProvider;
    private DBConnection connection;

    public InformixDatabaseInfoLoader(ConnectionInfo connInfo, IQueryProvider queryProvider) {
        this.connInfo = connInfo;
        this.queryProvider = queryProvider;
    }

    public void LoadDBInformation(DataSet dataSet) {
        this.dataSet = dataSet;
        try {
            connection = new DBConnection(connInfo);
            // Connect and Disconnect are both called with true, and all seven loads run between
            // them on this one connection.
            connection.Connect(true);
            this.LoadInformation();
            connection.Disconnect(true);
        } catch (Exception ex) {
            // Any exception from connecting, loading or disconnecting is written to the error file
            // and not rethrown. The DataSet keeps whatever tables were added before the failure.
            Log.CreateErrorFile(ex.toString());
            if (DebugFlag.DEBUG) {
                Log.WriteInfo(ex.toString());
            }
            if (DebugFlag.DEBUG) {
                Log.WriteInfo(ex.getMessage());
            }
            if (DebugFlag.DEBUG) {
                Log.CloseLog();
            }
        }
    }

    /**
     * Tables are added in a fixed order, each under the name that selects its DataTable subclass
     * in LoadDBInfo.
     */
    private void LoadInformation() {

        dataSet.AddTable(this.LoadDBInfo(queryProvider.GetTablesQuery(), "Tables"));
        dataSet.AddTable(this.LoadDBInfo(queryProvider.GetViewsQuery(), "Views"));
        dataSet.AddTable(this.LoadDBInfo(queryProvider.GetAttributesQuery(), "Attributes"));
        dataSet.AddTable(this.LoadDBInfo(queryProvider.GetPrimaryKeysQuery(), "PrimaryKeys"));
        dataSet.AddTable(this.LoadDBInfo(queryProvider.GetForeignKeysQuery(), "ForeignKeys"));
        dataSet.AddTable(this.LoadDBInfo(queryProvider.GetIndexesQuery(), "Indexes"));
        dataSet.AddTable(this.LoadDBInfo(queryProvider.GetIndexAttributesQuery(), "IndexColumns"));

    }

    /**
     * Regroups foreign-key rows by table in two passes. The first pass collects the distinct
     * attribute names of each table. The second builds one row per table and attribute, with a
     * generated FKID.
     */
    private void LoadForeignKeys() {

        DataTable dtTemp = this.LoadDBInfo(queryProvider.GetForeignKeysQuery(), "ForeignKeysInfo");

        Hashtable fkTable = new Hashtable();
        String tableName;
        String prevTableName = "";
        String attName;

        for (Enumeration e = dtTemp.GetRows().elements(); e.hasMoreElements();) {
            DataRow dr = (DataRow) e.nextElement();
            tableName = dr.GetColumn("TBLNAME").trim();
            attName = dr.GetColumn("ATTNAME").trim();
            // A new list starts whenever TBLNAME differs from the previous row, so rows must
            // arrive grouped by table. A table that reappears after another one has its earlier
            // list replaced.
            if (!tableName.equals(prevTableName)) {
                prevTableName = tableName;
                fkTable.put(prevTableName, new Vector());
                ((Vector) fkTable.get(tableName)).add(attName);
            } else {
                if (!((Vector) fkTable.get(tableName)).contains(attName)) {
                    ((Vector) fkTable.get(tableName)).add(attName);
                }
            }
        }

        DataTable foreignKeysTable = new ForeignKeysDataTable("ForeignKeys");
        int counter = 0;

        try {

            for (Enumeration e = fkTable.keys(); e.hasMoreElements();) {
                tableName = e.nextElement().toString().trim();
                // counter numbers tables in Hashtable enumeration order, not in query row order.
                // The third table enumerated gets FKID I003, and the twelfth gets I0012.
                counter++;
                Vector cols = (Vector) fkTable.get(tableName);

                for (int i = 0; i < cols.size(); i++) {
                    attName = cols.elementAt(i).toString().trim();
                    Vector findRows = dtTemp.GetRowsByFilter(new String[]{tableName, attName});
                    DataRow dr = null;
                    // With several matching rows, the row at index i (the attribute's position in
                    // the list) is taken; with a single match, that one is used.
                    if (findRows.size() > 1) {
                        dr = (DataRow) findRows.elementAt(i);
                    } else {
                        dr = (DataRow) findRows.elementAt(0);
                    }
                    DataRow newDr = foreignKeysTable.GetNewRow();
                    newDr.AddColumn(dr.GetColumn("TBLSCHEMA").trim());
                    newDr.AddColumn(tableName);
                    newDr.AddColumn(attName);
                    newDr.AddColumn(dr.GetColumn("FKTBLSCHEMA").trim());
                    newDr.AddColumn(dr.GetColumn("FKTBLNAME").trim());
                    newDr.AddColumn(dr.GetColumn("FKATTNAME").trim());
                    newDr.AddColumn("I00" + counter);

                    foreignKeysTable.GetRows().add(newDr);
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            // Reached when elementAt indexes past the matching rows, for example with two matches
            // and i equal to 2, or with no match at all. Rows built so far are kept and the table
            // is still added below.
            if (DebugFlag.DEBUG) {
                Log.WriteInfo(ex.toString());
            }
            if (DebugFlag.DEBUG) {
                Log.WriteInfo(ex.getMessage());
            }
        }
        dataSet.AddTable(foreignKeysTable);

    }

    private DataTable LoadDBInfo(String queryString, String tableName) {

        DataTable table = null;
        try {
            // The name picks the DataTable subclass; a name that matches none of these branches
            // leaves table null when the query runs.
            if (tableName.equals("Tables")) {
                table = new TablesDataTable(tableName);
            } else if (tableName.equals("Views")) {
                table = new ViewsDataTable(tableName);
            } else if (tableName.equals("Attributes")) {
                table = new AttributesDataTable(tableName);
            } else if (tableName.equals("PrimaryKeys")) {
                table = new PrimaryKeysDataTable(tableName);
            } else if (tableName.equals("ForeignKeys")) {
                table = new ForeignKeysDataTable(tableName);
            } else if (tableName.equals("Indexes")) {
                table = new IndexesDataTable(tableName);
            } else if (tableName.equals("IndexColumns")) {
                table = new IndexesColumnsDataTable(tableName, false, true);
            }
            connection.ExecuteQuery(queryString, table);

        } catch (Exception ex) {
            Log.CreateErrorFile(ex.toString());
            // On any failure the partly filled table is dropped and an EmptyDataTable with the
            // same name is returned, so the DataSet still gets an entry under that name.
            table = new EmptyDataTable(tableName);
        }
        return table;
    }
}
