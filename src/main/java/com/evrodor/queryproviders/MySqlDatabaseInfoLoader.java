/*
 * Builds an in-memory description of a MySQL database by running SHOW statements and copying their
 * rows into named tables of a DataSet. LoadDBInformation creates the Tables, Views, Attributes,
 * PrimaryKeys, ForeignKeys, Indexes and IndexColumns tables, opens the connection, walks the table
 * list and disconnects. For each base table it loads columns, foreign keys and indexes; for each
 * view it loads only columns. Primary keys come from the Key value of SHOW FULL COLUMNS, and
 * foreign keys from parsing the CONSTRAINT lines of SHOW CREATE TABLE. The useNewColumnNames flag,
 * set while reading the table list, switches later lookups to upper-case column names such as
 * COLUMN_NAME.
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
import com.evrodor.database.GenericDataTable;
import com.evrodor.database.IndexesColumnsDataTable;
import com.evrodor.database.IndexesDataTable;
import com.evrodor.database.PrimaryKeysDataTable;
import com.evrodor.database.TablesDataTable;
import com.evrodor.database.ViewsDataTable;
import com.evrodor.debug.DebugFlag;
import com.evrodor.debug.Log;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class MySqlDatabaseInfoLoader {

	/**
	 * dataSet and connection are set only in LoadDBInformation, and every other method relies on
	 * them, so none of them may run before it.
	 */
	private DataSet dataSet;
	private ConnectionInfo connInfo;
	private IQueryProvider queryProvider;
	private DBConnection connection;
	/**
	 * Starts false and is set to true, never back, when a table-list row has neither the
	 * Tables_in_ nor the Table_type column. LoadAttributes and LoadIndexes then read upper-case
	 * column names.
	 */
	private boolean useNewColumnNames = false;
	/**
	 * Counter for foreign-key constraint ids. It keeps growing across all tables and calls on this
	 * instance, so each constraint gets a distinct id.
	 */
	private long lastFKId = 0;

	/**
	 * Constructor. Initializes the connection information object and the
	 * querry provider.
	 * 
	 * @param connInfo
	 *            the connection information object
	 * @param queryProvider
	 *            the query provider
	 */
	public MySqlDatabaseInfoLoader(ConnectionInfo connInfo,
								IQueryProvider queryProvider) {
		this.connInfo = connInfo;
		this.queryProvider = queryProvider;
	}

	/**
	 * Loads the information about the database to the dataset object.
	 * 
	 * @param dataSet
	 *            the dataset object where the data is kept
	 */
	public void LoadDBInformation(DataSet dataSet) {

		this.dataSet = dataSet;

		try {

			// Create the tables in the dataset
			CreateDataTables();

			// Connect to the database
			connection = new DBConnection(connInfo);
			// Connect runs after the dataset tables exist and before LoadInformation, which needs
			// the open connection for every SHOW query.
			connection.Connect(true);

			// Load the information
			LoadInformation();

			// Disconnect
			connection.Disconnect(true);
		} catch (Exception exc) {
			// Any failure is written to an error file, and the connection is still disconnected.
			// Rows loaded before the failure stay in the dataset.
			Log.CreateErrorFile(exc.toString());

			if (DebugFlag.DEBUG)
				Log.WriteInfo(exc.toString());

			if (DebugFlag.DEBUG)
				Log.WriteInfo(Arrays.toString(exc.getStackTrace()));

			if (DebugFlag.DEBUG)
				Log.CloseLog();

			connection.Disconnect(true);
		}
	}

	/**
	 * Loads the data information from the database.
	 * 
	 */
	private void LoadInformation() {

		// SHOW FULL TABLES is tried first because it adds a Table_type column. If it yields no
		// rows, including when it fails and an empty table comes back, plain SHOW TABLES is used
		// instead.
		DataTable tablesInfo = GetTablesInfo(true);

		if (tablesInfo.GetRows().size() == 0)
			tablesInfo = GetTablesInfo(false);

		String tablesColumnName;
		String tableTypeColumnName;
		DataRow infoRow;
		String tableName;
		String tableType;
		Enumeration<DataRow> infoRows = tablesInfo.GetRows().elements();

		while (infoRows.hasMoreElements()) {

			infoRow = infoRows.nextElement();

			// MySQL names the SHOW TABLES column Tables_in_ followed by the database name. The
			// lower-case form is tried first, then the name as given: for database Shop the
			// lookups are Tables_in_shop, then Tables_in_Shop.
			tablesColumnName = "Tables_in_" + connInfo.GetDatabase().toLowerCase();
			tableTypeColumnName = "Table_type";

			tableName = infoRow.GetColumn(tablesColumnName).trim(); 
			tableType = infoRow.GetColumn(tableTypeColumnName).trim();
			
			if (tableName.equals("")){
				
				tablesColumnName = "Tables_in_" + connInfo.GetDatabase();
				
				tableName = infoRow.GetColumn(tablesColumnName).trim(); 
			}
			
			// If neither lookup found a name or a type, the row is read through upper-case
			// TABLE_NAME and TABLE_TYPE columns. The flag then switches all later column lookups
			// to the matching upper-case names.
			if (tableName.equals("") && tableType.equals("")) {

				tablesColumnName = "TABLE_NAME";
				tableTypeColumnName = "TABLE_TYPE";

				tableName = infoRow.GetColumn(tablesColumnName).trim();
				tableType = infoRow.GetColumn(tableTypeColumnName).trim();

				useNewColumnNames = true;
			}

			// A missing type, as with plain SHOW TABLES, is treated as a base table, so every
			// entry listed that way is loaded as a table. Any type other than BASE TABLE and VIEW
			// is skipped.
			if (tableType.equals(""))
				tableType = "BASE TABLE";
			
			if (tableType.equals("BASE TABLE"))
				LoadTable(tableName);
			else if (tableType.equals("VIEW"))
				LoadView(tableName);
		}
	}

	/**
	 * Loads the table info to the dataset
	 * 
	 * @param tableName
	 *            the table name
	 */
	private void LoadTable(String tableName) {

		DataTable tablesTable = dataSet.GetTable("Tables");
		DataRow tableRow = tablesTable.GetNewRow();

		// Create a table record in Tables
		tableRow.AddColumn(tableName);
		// Values are appended by position: the table name, then the database name, then an empty
		// string.
		tableRow.AddColumn(connInfo.GetDatabase());
		tableRow.AddColumn("");

		tablesTable.GetRows().add(tableRow);

		// Load the columns for the current table
		LoadAttributes(tableName);
		// Foreign keys and indexes are loaded only for base tables. Primary keys are added by
		// LoadAttributes from each column's Key value.
		LoadForeignKeys(tableName);
		LoadIndexes(tableName);
	}

	/**
	 * Loads the view info to the dataset
	 * 
	 * @param viewName
	 *            the name of the view
	 */
	private void LoadView(String viewName) {

		DataTable viewsTable = dataSet.GetTable("Views");
		DataRow viewRow = viewsTable.GetNewRow();

		// Create a table record in Views
		viewRow.AddColumn(viewName);
		// Views get only a name and a database, and only their columns are loaded.
		viewRow.AddColumn(connInfo.GetDatabase());

		viewsTable.GetRows().add(viewRow);

		// Load the columns for the current view
		LoadAttributes(viewName);
	}

	/**
	 * Loads the column information for a specified table
	 */
	private void LoadAttributes(String tableName) {

		DataTable attributesInfoTable = GetAttributesInfo(tableName);
		DataTable attributesTable = dataSet.GetTable("Attributes");

		DataRow attributesInfoRow = null, attributeRow = null;
		String fieldColumnName, fieldTypeColumnName;
		String fieldName, fieldType, rawType, fieldLength, fieldEnumValues;
		String fieldComment = "";
		int leftPos, rightPos;

		Enumeration<DataRow> infoRows = attributesInfoTable.GetRows().elements();

		while (infoRows.hasMoreElements()) {

			attributesInfoRow = infoRows.nextElement();

			attributeRow = attributesTable.GetNewRow();

			fieldColumnName = "Field";
			fieldTypeColumnName = "Type";

			if (useNewColumnNames) {

				fieldColumnName = "COLUMN_NAME";
				fieldTypeColumnName = "COLUMN_TYPE";
			}

			fieldName = attributesInfoRow.GetColumn(fieldColumnName).trim();
			rawType = attributesInfoRow.GetColumn(fieldTypeColumnName).trim();
			fieldType = rawType;
			fieldLength = "0";
			fieldEnumValues = "";

			// The raw type is split at its first parentheses: varchar(255) gives type varchar and
			// length 255, int(11) unsigned gives int and 11 with the suffix dropped, and text
			// keeps type text with length 0.
			leftPos = rawType.indexOf("(");
			rightPos = rawType.indexOf(")");

			// The part in parentheses is either the length or the enum values
			if (leftPos != -1) {

				fieldType = rawType.substring(0, leftPos);

				// The query provider decides whether a base type is an enum. For an enum, the type
				// becomes char and the text inside the parentheses, such as 'a','b', is kept as
				// enum values instead of a length.
				if (queryProvider.IsEnumType(fieldType)) {

					fieldType = "char";

					fieldEnumValues = rawType.substring(leftPos + 1, rightPos);
				} else
					fieldLength = rawType.substring(leftPos + 1, rightPos);
			}

			// Values are appended by position in this order: database, table, column, nullability,
			// type, length, comment, extra, enum values. The order has to stay in step with the
			// Attributes table's columns, the last two of which CreateDataTables appends.
			attributeRow.AddColumn(connInfo.GetDatabase());
			attributeRow.AddColumn(tableName);
			attributeRow.AddColumn(fieldName);
			attributeRow.AddColumn(attributesInfoRow.GetColumn(
					useNewColumnNames ? "IS_NULLABLE" : "Null").trim());
			attributeRow.AddColumn(fieldType);
			attributeRow.AddColumn(fieldLength);

			fieldComment = "";

			// Any exception while reading the comment is swallowed and the comment stays empty, so
			// the column still gets its row.
			try {

				fieldComment = attributesInfoRow.GetColumn(useNewColumnNames ? "COLUMN_COMMENT" : "Comment").trim();
			} catch (Exception exc) {
			}

			attributeRow.AddColumn(fieldComment);
			attributeRow.AddColumn(attributesInfoRow.GetColumn(useNewColumnNames ? "EXTRA" : "Extra").trim());
			attributeRow.AddColumn(fieldEnumValues.trim());

			attributesTable.GetRows().add(attributeRow);

			// MySQL marks primary-key columns with PRI. Each such column adds its own PrimaryKeys
			// row, so a two-column key gives two rows in column order.
			String key = attributesInfoRow.GetColumn(useNewColumnNames ? "COLUMN_KEY" : "Key");

			if (key != null && key.trim().equals("PRI"))
				AddPrimaryKey(tableName, fieldName);

		}
	}

	private void LoadForeignKeys(String tableName) {

		DataTable createTableInfo = GetCreateTableInfo(tableName);

		Enumeration<DataRow> infoRows = createTableInfo.GetRows().elements();
		DataRow row;
		String[] lines;

		while (infoRows.hasMoreElements()) {

			row = infoRows.nextElement();

			// The Create Table column holds the whole CREATE TABLE text. Each line that starts
			// with CONSTRAINT after trimming is handed to AddForeignKey.
			lines = row.GetColumn("Create Table").split("\n");

			for (int i = 0; i < lines.length; i++) {

				String line = lines[i].trim();

				if (line.startsWith("CONSTRAINT"))
					AddForeignKey(tableName, line);

			}
		}
	}

	// Parses a CONSTRAINT line of the SHOW CREATE TABLE output
	private void AddForeignKey(String tableName, String line) {

		DataTable foreignKeysTable = dataSet.GetTable("ForeignKeys");
		DataRow row;

		// Lines without FOREIGN KEY are ignored. The offsets assume the SHOW CREATE TABLE layout:
		// 13 skips FOREIGN KEY plus a space and an opening parenthesis, and 12 skips REFERENCES
		// plus a space and an opening backquote.
		int foreignKeyPos = line.indexOf("FOREIGN KEY");

		if (foreignKeyPos != -1) {

			int referencesPos = line.indexOf("REFERENCES");
			int columnsStart = foreignKeyPos + 13;
			int columnsEnd = referencesPos - 2;
			int foreignColumnsStart = line.indexOf("(", referencesPos + 12) + 1;
			int foreignColumnsEnd = line.length() - 1;

			// For CONSTRAINT `fk` FOREIGN KEY (`a`, `b`) REFERENCES `p` (`x`, `y`), the referenced
			// table is p, since foreignColumnsStart - 3 drops the backquote, space and
			// parenthesis. The columns are `a`, `b`, and the foreign columns run to one character
			// before the end of the line.
			String referencedTable = line.substring(referencesPos + 12, foreignColumnsStart - 3);
			String columns = line.substring(columnsStart, columnsEnd);
			String foreignColumns = line.substring(foreignColumnsStart, foreignColumnsEnd);

			// Local and foreign columns are paired by their position in the two lists. Splitting
			// `a` or ` `b` on backquotes leaves the bare name at index 1, and anything after the
			// closing backquote is ignored.
			String columnsArr[] = columns.split(",");
			String foreignColumnsArr[] = foreignColumns.split(",");
			String[] columnParts, foreignColumnParts;

			// The counter is incremented once per constraint, so all of that constraint's column
			// rows share one id: the first constraint gets I001, the twelfth I0012.
			lastFKId++;

			for (int i = 0; i < columnsArr.length; i++) {

				columnParts = columnsArr[i].split("`");
				foreignColumnParts = foreignColumnsArr[i].split("`");

				row = foreignKeysTable.GetNewRow();
				row.AddColumn(connInfo.GetDatabase());
				row.AddColumn(tableName);
				row.AddColumn(columnParts[1].trim());
				row.AddColumn(connInfo.GetDatabase());
				row.AddColumn(referencedTable);
				row.AddColumn(foreignColumnParts[1].trim());
				row.AddColumn("I00" + lastFKId);

				foreignKeysTable.GetRows().add(row);
			}
		}
	}

	private void AddPrimaryKey(String tableName, String fieldName) {

		DataTable primaryKeysTable = dataSet.GetTable("PrimaryKeys");
		DataRow newRow = primaryKeysTable.GetNewRow();

		newRow.AddColumn(connInfo.GetDatabase());
		newRow.AddColumn(tableName);
		newRow.AddColumn(fieldName);

		primaryKeysTable.GetRows().add(newRow);
	}
	
	private void LoadIndexes(String tableName) {

		DataTable indexesInfoTable = GetIndexesInfo(tableName);
		DataTable indexesTable = dataSet.GetTable("Indexes");
		DataTable indexColumnsTable = dataSet.GetTable("IndexColumns");

		DataRow indexesInfoRow, indexRow, indexColumnRow;

		String keyName, columnName, collation;
		// Holds the names of indexes already written for this table. SHOW INDEX returns one row
		// per indexed column, so a three-column index adds one Indexes row and three IndexColumns
		// rows.
		Vector indexNames = new Vector();

		Enumeration<DataRow> infoRows = indexesInfoTable.GetRows().elements();

		while (infoRows.hasMoreElements()) {

			indexesInfoRow = infoRows.nextElement();

			keyName = indexesInfoRow.GetColumn(useNewColumnNames ? "INDEX_NAME" : "Key_name").trim();

			if (!indexNames.contains(keyName)) {

				indexRow = indexesTable.GetNewRow();

				indexRow.AddColumn(connInfo.GetDatabase());
				indexRow.AddColumn(tableName);
				indexRow.AddColumn(keyName);
				// The Non_unique value is copied as returned: 0 for unique indexes, 1 otherwise.
				indexRow.AddColumn(indexesInfoRow.GetColumn(useNewColumnNames ? "NON_UNIQUE" : "Non_unique").trim());
				indexesTable.GetRows().add(indexRow);

				indexNames.add(keyName);
			}

			columnName = indexesInfoRow.GetColumn(useNewColumnNames ? "COLUMN_NAME" : "Column_name").trim();
			
			indexColumnRow = indexColumnsTable.GetNewRow();

			indexColumnRow.AddColumn(connInfo.GetDatabase());
			indexColumnRow.AddColumn(tableName);
			indexColumnRow.AddColumn(keyName);
			indexColumnRow.AddColumn(columnName);

			String collationColumn = useNewColumnNames ? "COLLATION" : "Collation";
			
			collation = "";
		
			// The collation can come back null, and then an empty string is stored.
			if (indexesInfoRow.GetColumn(collationColumn) != null)
					collation = indexesInfoRow.GetColumn(collationColumn).trim();

			indexColumnRow.AddColumn(collation);
			// Seq_in_index is the column's 1-based position within the index.
			indexColumnRow.AddColumn(indexesInfoRow.GetColumn(useNewColumnNames ? "SEQ_IN_INDEX" : "Seq_in_index").trim());

			indexColumnsTable.GetRows().add(indexColumnRow);
		}
	}
	
	private DataTable GetTablesInfo(boolean fullInfo) {

		try {

			// With fullInfo true and database shop, the query is SHOW FULL TABLES FROM shop.
			String strFull = fullInfo ? " FULL" : "";
			String strQuery = "SHOW" + strFull + " TABLES FROM " + connInfo.GetDatabase();

			// Get the information from the database
			GenericDataTable tablesInfoTable = new GenericDataTable("TablesInfo");

			// The connection ignores errors only around this query, and an exception returns an
			// EmptyDataTable, so the caller gets a table to iterate either way. The other Get*Info
			// methods follow the same pattern.
			connection.SetIgnoreErrors(true);

			connection.ExecuteQuery(strQuery, tablesInfoTable);

			connection.SetIgnoreErrors(false);

			return tablesInfoTable;
		} catch (Exception exc) {
			return new EmptyDataTable("Empty");
		}
	}

	private DataTable GetAttributesInfo(String tableName) {

		try {

			// The table name is backquoted, while the database name is inserted as given.
			String strQuery = "SHOW FULL COLUMNS FROM " + QuotedName(tableName) + " FROM " + connInfo.GetDatabase();

			// Get the information from the database
			GenericDataTable attributesInfoTable = new GenericDataTable("AttributesInfo");

			connection.SetIgnoreErrors(true);

			connection.ExecuteQuery(strQuery, attributesInfoTable);

			connection.SetIgnoreErrors(false);

			return attributesInfoTable;
		} catch (Exception exc) {
			return new EmptyDataTable("Empty");
		}
	}

	private DataTable GetCreateTableInfo(String tableName) {

		try {

			// Without a FROM clause, SHOW CREATE TABLE looks for the table in the connection's
			// current database.
			String strQuery = "SHOW CREATE TABLE " + QuotedName(tableName);

			// Get the information from the database
			GenericDataTable createTableInfo = new GenericDataTable("CreateTableInfo");

			connection.SetIgnoreErrors(true);

			connection.ExecuteQuery(strQuery, createTableInfo);

			connection.SetIgnoreErrors(false);

			return createTableInfo;
		} catch (Exception exc) {
			return new EmptyDataTable("Empty");
		}
	}
	
	private DataTable GetIndexesInfo(String tableName) {

		try {

			String strQuery = "SHOW INDEX FROM " + QuotedName(tableName) + " FROM " + connInfo.GetDatabase();

			// Get the information from the database
			GenericDataTable indexesInfoTable = new GenericDataTable("IndexesInfo");

			connection.SetIgnoreErrors(true);

			connection.ExecuteQuery(strQuery, indexesInfoTable);

			connection.SetIgnoreErrors(false);

			return indexesInfoTable;
		} catch (Exception exc) {
			return new EmptyDataTable("Empty");
		}
	}

	// Backquotes a table name, doubling its backquotes
	private String QuotedName(String tableName) {

		// Embedded backquotes are doubled so the name stays one identifier: a`b becomes `a``b`.
		return "`" + tableName.replace("`", "``") + "`";
	}

	// Create the tables in the dataset
	private void CreateDataTables() {

		// Create the tables Table
		TablesDataTable tables = new TablesDataTable("Tables");
		// These tables must be in the dataset before loading starts, because every loader looks
		// them up by these names.
		dataSet.AddTable(tables);

		// Create the tables View
		ViewsDataTable views = new ViewsDataTable("Views");
		dataSet.AddTable(views);

		// Create the tables Attribute
		DataTable attributes = new AttributesDataTable("Attributes");
		attributes.AddColumn("ATTAUTONUM"); // Used to store the autostored info
											// for MySQL
		attributes.AddColumn("ENUMVALUES"); // Used to keep the enum values for
											// MySQL
		dataSet.AddTable(attributes);

		// Create the tables PrimaryKeys
		PrimaryKeysDataTable primaryKeys = new PrimaryKeysDataTable(
				"PrimaryKeys");
		dataSet.AddTable(primaryKeys);

		// Create the tables ForeignKeys
		ForeignKeysDataTable foreignKeys = new ForeignKeysDataTable(
				"ForeignKeys");
		dataSet.AddTable(foreignKeys);

		// Create the tables Indexes
		IndexesDataTable indexes = new IndexesDataTable("Indexes");
		dataSet.AddTable(indexes);

		// Create the tables IndexColumns
		IndexesColumnsDataTable indexColumns = new IndexesColumnsDataTable("IndexColumns");
		dataSet.AddTable(indexColumns);
	}
}
