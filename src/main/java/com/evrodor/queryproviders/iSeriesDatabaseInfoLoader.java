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

public class iSeriesDatabaseInfoLoader
{
	private DataSet			dataSet;
	private ConnectionInfo	connInfo;
	private IQueryProvider	queryProvider;
	private DBConnection	connection;
	private DataTable		tablesInfo;
	private DataTable		logicalInfo;
	private DataTable		attributesInfo;
	private DataTable		indexesInfo;
	private String			userSchema					= "";

	private boolean			includeLogicalFiles			= false;

	public boolean IncludeLogicalFiles()
	{
		return includeLogicalFiles;
	}

	public iSeriesDatabaseInfoLoader(ConnectionInfo connInfo,
			IQueryProvider queryProvider)
	{
		this.connInfo = connInfo;
		this.queryProvider = queryProvider;

		this.userSchema = this.connInfo.GetDatabase();
		this.includeLogicalFiles = this.connInfo.IncludeLogicalFiles();
	}

	public void LoadDBInformation(DataSet dataSet)
	{
		this.dataSet = dataSet;

		try
		{
			// Creates DataTables to be loaded with meta-data.
			this.CreateDataTables();

			// Connects
			this.connection = new DBConnection(this.connInfo);
			this.connection.Connect(true);

			// Get Tables info.
			this.tablesInfo = this.GetTablesInfo("TablesInfo", "*PF");

			// Logical files reuse the GXTBLIFO outfile, so the physical-file rows must already be
			// read into tablesInfo before this command replaces it.
			if(this.IncludeLogicalFiles())
			{
				// Get Logical Files info.
				this.logicalInfo = this.GetTablesInfo("LogicalInfo", "*LF");
			}

			// Get Table Attributes info.
			this.attributesInfo = this.GetAttributesInfo();

			// Get Indexes info.
			this.indexesInfo = this.GetIndexesInfo();

			// Loads Tables info.
			this.LoadInformation(this.tablesInfo, "Tables", "*PF");

			if(this.IncludeLogicalFiles())
			{
				// Logical files are written into the "Tables" DataTable too, with "*LF" passed
				// through to the record-format lookup.
				this.LoadInformation(this.logicalInfo, "Tables", "*LF");
			}

			// Disconnects
			this.connection.Disconnect(true);

		}
		catch(Exception e)
		{
			Log.CreateErrorFile(e.toString());

			if(DebugFlag.DEBUG)
			{
				Log.WriteInfo(e.toString());
			}

			if(DebugFlag.DEBUG)
			{
				Log.WriteInfo(Arrays.toString(e.getStackTrace()));
			}

			if(DebugFlag.DEBUG)
			{
				Log.CloseLog();
			}

			// The connection is also closed when loading fails part way through. Whatever was
			// already added to the DataSet stays there.
			this.connection.Disconnect(true);
		}
	}

	private void LoadInformation(DataTable table, String tableType,
			String fileAttribute) throws Exception
	{
		// Loads tables information.
		String fileName;
		String library;

		Vector loaded = new Vector();

		DataRow row = null;

		Enumeration<DataRow> rows = table.GetRows().elements();

		while(rows.hasMoreElements())
		{
			row = rows.nextElement();

			fileName = row.GetColumn("APFILE").trim();
			library = row.GetColumn("APLIB").trim();

			// Files are de-duplicated by name only, so a name seen again under a second library
			// keeps the first library's row.
			if(!loaded.contains(fileName))
			{
				this.LoadTableOrView(tableType, fileName, library, fileAttribute);
				loaded.add(fileName);
			}
		}
	}

	private void LoadTableOrView(String tableType, String fileName,
			String library, String fileAttribute)
	{
		// Gets tables or Views empty table.
		DataTable table = this.dataSet.GetTable(tableType);

		// Gets a new empty row from table.
		DataRow row = table.GetNewRow();

		// Loads data into datarow.
		row.AddColumn(fileName);
		// Values are added by position and must follow the "Tables" column order. The record
		// format goes last, matching the TBLRCDFMT column that CreateDataTables appends.
		row.AddColumn(library);
		row.AddColumn("");

		// Gets RecordFormat info.
		String recordFormat = this.GetRecordFormat(library, fileName,
				fileAttribute);

		row.AddColumn(recordFormat);

		// Add new row to DataTable.
		table.GetRows().add(row);

		// Loads attributes info.
		this.LoadAttributes(fileName);

		// Loads Primary/Unique Keys and Indexes information.
		this.LoadKeysAndIndexes(fileName);
	}

	private void LoadAttributes(String fileName)
	{
		// Gets attributes info from metadata table.
		DataTable attr = this.dataSet.GetTable("Attributes");

		// Every catalog row is scanned for each file, so the cost grows with files times columns.
		Enumeration<DataRow> rows = this.attributesInfo.GetRows().elements();
		DataRow row;

		String data;
		DataRow attr_row;

		while(rows.hasMoreElements())
		{
			row = rows.nextElement();

			// If current row from attribute table is the table been processed,
			// add row to table.
			if(row.GetColumn("TABLE_NAME").trim().equals(fileName))
			{
				// Get a new empty row.
				attr_row = attr.GetNewRow();

				// Table/View schema.
				attr_row.AddColumn(this.userSchema);

				// Table/View name.
				attr_row.AddColumn(fileName);

				// Column name.
				attr_row.AddColumn(row.GetColumn("COLUMN_NAME").trim());

				// Column Nullable.
				attr_row.AddColumn(row.GetColumn("IS_NULLABLE").trim());

				// Column DataType.
				attr_row.AddColumn(row.GetColumn("DATA_TYPE").trim());

				// Column length.
				attr_row.AddColumn(row.GetColumn("LENGTH").trim());

				// Verify if field was set for column.
				data = row.GetColumn("LONG_COMMENT");

				// The four optional catalog fields may come back null. They are stored as "" so
				// trim() cannot fail and the row keeps its full width.
				if(data == null)
				{
					data = "";
				}

				// Add column comment ('' if not set)
				attr_row.AddColumn(data.trim());

				// Verify if field was set for column.
				data = row.GetColumn("COLUMN_HEADING");

				if(data == null)
				{
					data = "";
				}

				// Add column heading ('' if not set)
				attr_row.AddColumn(data.trim());

				// Verify if field was set for column.
				data = row.GetColumn("COLUMN_TEXT");

				if(data == null)
				{
					data = "";
				}

				// Add column text ('' if not set)
				attr_row.AddColumn(data.trim());

				// Verify if field was set for column.
				data = row.GetColumn("NUMERIC_SCALE");

				if(data == null)
				{
					data = "";

				}

				// Add column numeric scale ('' if not set)

				attr_row.AddColumn(data.trim());

				attr.GetRows().add(attr_row);
			}
		}
	}

	private void LoadKeysAndIndexes(String fileName)
	{
		// Gets primary keys table
		DataTable pkeys = this.dataSet.GetTable("PrimaryKeys");

		// Gets indexes table
		DataTable indexes = this.dataSet.GetTable("Indexes");

		// Gets index columns table
		DataTable indexesCols = this.dataSet.GetTable("IndexColumns");

		Vector loadedIndexes = new Vector();

		Enumeration<DataRow> rows = this.indexesInfo.GetRows().elements();
		DataRow row;

		String apUnique;
		DataRow indexRow;
		DataRow indexesColsRow;
		String indexName;
		String columnName;

		while(rows.hasMoreElements())
		{
			row = rows.nextElement();

			// If current row from indexes table is the table been processed,
			// add row to tables.
			if(row.GetColumn("APBOF").trim()
					.equals(fileName)
					|| row.GetColumn("APFILE").trim().equals(fileName))
			{
				indexName = row.GetColumn("APFILE").trim();
				apUnique = row.GetColumn("APUNIQ").trim();

				// One Indexes row per index name within this file. Every key field still gets its
				// own IndexColumns row below.
				if(!loadedIndexes.contains(indexName))
				{
					// Gets a new row for indexes table
					indexRow = indexes.GetNewRow();

					// Table Schema.
					indexRow.AddColumn(this.userSchema);

					// Table Name.
					indexRow.AddColumn(fileName);

					// Index Name.
					indexRow.AddColumn(indexName);

					// Index is unique.
					indexRow.AddColumn(apUnique);

					// Based on Logical file
					indexRow.AddColumn(row.GetColumn("APBOLF")
							.trim());

					// Add row to indexes table.
					indexes.GetRows().add(indexRow);

					loadedIndexes.add(indexName);
				}

				// Gets column name.
				columnName = row.GetColumn("APKEYF").trim();

				// Gets a new row for indexes columns table
				indexesColsRow = indexesCols.GetNewRow();

				// Table Schema.
				indexesColsRow.AddColumn(this.userSchema);

				// Table Name.
				indexesColsRow.AddColumn(fileName);

				// Index Name.
				indexesColsRow.AddColumn(row.GetColumn("APFILE").trim());

				// Index Column.
				indexesColsRow.AddColumn(columnName);

				// Index column sequence.
				indexesColsRow.AddColumn(row.GetColumn("APKSEQ")
						.trim());

				// Index column sort type.
				indexesColsRow.AddColumn(row.GetColumn("APKEYN")
						.trim());

				// Add row to indexes columns table.
				indexesCols.GetRows().add(indexesColsRow);

				// Verify if is a 'Primary' or 'Unique' index.
				if(apUnique.equalsIgnoreCase("Y")
						|| apUnique.equalsIgnoreCase("U")
						|| apUnique.equalsIgnoreCase("P")
						|| apUnique.equalsIgnoreCase("S"))
				{
					// Gets a new row fro primary keys DataTable
					indexRow = pkeys.GetNewRow();

					// Table Schema.
					indexRow.AddColumn(this.userSchema);

					// Table Name.
					indexRow.AddColumn(fileName);

					// Key column name.
					indexRow.AddColumn(columnName);

					// Add row to primary keys.
					pkeys.GetRows().add(indexRow);
				}
			}
		}
	}

	public DataTable GetTablesInfo(String tableName, String fileAttribute)
	{
		// Executes the iSeries' command DSPFD to dump all host file
		// information into an outfile.

		String finalQuery = "";

		try
		{
			// Executes command.
			boolean executed = this.ExecuteISeriesCommand("DSPFD FILE"
					+ "("
					+ this.userSchema
					+ "/*ALL) TYPE(*ACCPTH) FILEATR("
					+ fileAttribute
					+ ") OUTPUT(*OUTFILE) "
					+ "OUTFILE("
					+ "QTEMP/"
					+ "GXTBLIFO" + ")");

			// If the opr was successfull then execute the query.
			if(executed)
			{
				// Gets the query excecuted against outfile.
				finalQuery = "SELECT * FROM QTEMP/GXTBLIFO";

				// Creates a Generic DataTable to store the query result.
				GenericDataTable result = new GenericDataTable(tableName);

				// Executes the query with the defined connection and creates
				// the datatable.
				this.connection.ExecuteQuery(finalQuery, result);

				return (result);
			}
		}
		catch(Exception e)
		{
			Log.CreateErrorFile(e.toString());
		}

		// Any failure, or a command that did not run, yields an EmptyDataTable, so later loops
		// simply find no rows.
		return new EmptyDataTable("Empty");
	}

	public String GetRecordFormat(String library, String fileName,
			String fileAttribute)
	{
		// Executes the iSeries' DSPFD file in order to get the
		// corresponding recordformat for the table.

		String finalQuery = "";
		String recordFmt = "";

		try
		{
			// Executes command.
			boolean executed = this.ExecuteISeriesCommand("DSPFD FILE"
					+ "("
					+ library
					+ "/"
					+ fileName
					+ ") TYPE(*RCDFMT) OUTPUT(*OUTFILE) FILEATR("
					+ fileAttribute + ") " + "OUTFILE("
					+ "QTEMP/" + "GXRCDFMT)");

			// If the opr was successfull then execute the query.
			if(executed)
			{
				// Gets the query excecuted against outfile.
				finalQuery = "SELECT RFNAME FROM QTEMP/GXRCDFMT";

				// Creates a Generic DataTable to store the query result.
				GenericDataTable result = new GenericDataTable("RcdFmtTbl");

				// Executes the query with the defined connection and creates
				// the datatable.
				this.connection.ExecuteQuery(finalQuery, result);

				// Gets record format from first row.
				recordFmt = result.GetRows().elementAt(0)
						.GetColumn("RFNAME");

			}

			recordFmt = recordFmt.trim();
		}
		catch(Exception e)
		{
			Log.CreateErrorFile(e.toString());
		}

		return recordFmt;
	}

	public DataTable GetAttributesInfo()
	{
		// Executes the query against the system columns catalog to populate
		// the Attributes Information DataTable instance.

		String finalQuery = "";

		try
		{
			// Single quotes are doubled so the schema stays inside the literal.
			String schema = (this.userSchema == null) ? null
					: this.userSchema.replace("'", "''");

			// Gets the query excecuted against the catalog (no outfile).
			finalQuery = "SELECT * FROM QSYS2/SYSCOLUMNS WHERE TABLE_SCHEMA='"
					+ schema + "'";

			// Creates a Generic DataTable to store the query result.
			GenericDataTable result = new GenericDataTable("AttributesInfo");

			// Executes the query with the defined connection and creates the
			// datatable.
			this.connection.ExecuteQuery(finalQuery, result);

			// Returns the datatable.
			return (result);
		}
		catch(Exception e)
		{
			Log.CreateErrorFile(e.toString());
			return new EmptyDataTable("Empty");
		}
	}

	public DataTable GetIndexesInfo()
	{
		// Executes the iSeries' command DSPFD to dump all host file
		// information into an outfile.

		String finalQuery = "";

		try
		{
			// Executes command.
			boolean executed = this.ExecuteISeriesCommand("DSPFD FILE"
					+ "("
					+ this.userSchema
					+ "/*ALL) TYPE(*ACCPTH) FILEATR(*LF) OUTPUT(*OUTFILE) "
					+ "OUTFILE("
					+ "QTEMP/"
					+ "GXIDXIFO" + ")");

			// If the opr was successfull then execute the query.
			if(executed)
			{
				// Gets the query excecuted against outfile.
				finalQuery = "SELECT * FROM QTEMP/GXIDXIFO";

				// Creates a Generic DataTable to store the query result.
				GenericDataTable result = new GenericDataTable("IndexesInfo");

				// Executes the query with the defined connection and creates
				// the datatable.
				this.connection.ExecuteQuery(finalQuery, result);

				return (result);
			}
		}
		catch(Exception e)
		{
			Log.CreateErrorFile(e.toString());
		}

		return new EmptyDataTable("Empty");
	}

	private boolean ExecuteISeriesCommand(String command)
	{
		// Executes an iSeries' command through a CALL to QSYS/QCMDEXC,
		// passing the command length as a decimal parameter.
		try
		{
			// QCMDEXC takes the command length as a decimal argument. An 85-character command
			// gives "0000000085.00000" and a 150-character one gives "0000000150.00000", so both
			// have ten digits before the point. The length is taken before quotes are doubled; the
			// SQL literal turns each doubled quote back into one, so the count matches the text
			// QCMDEXC receives.
			int length = command.length();
			String length_parm = "";

			if(length >= 100)
			{
				length_parm = "0000000" + length + ".00000";

			}
			else
			{
				length_parm = "00000000" + length + ".00000";
			}

			// Single quotes are doubled so the command stays inside the literal.
			String qcmdexc_cmd = "CALL QSYS/QCMDEXC ('"
					+ command.replace("'", "''") + "',"
					+ length_parm + ")";

			// Any failure is reported only as false. Callers treat false as "no outfile" and fall
			// back to an EmptyDataTable or an empty record format.
			this.connection.ExecuteNonQuery(qcmdexc_cmd);
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	private void CreateDataTables()
	{
		// Creates the DataTable instances.

		// Tables
		DataTable table = new TablesDataTable("Tables");

		// Adds record format column.
		table.AddColumn("TBLRCDFMT");
		// The names given here are the keys that the Load methods pass to GetTable. Each extra
		// column is appended after the columns of its table type.
		this.dataSet.AddTable(table);

		// Views
		DataTable vtable = new ViewsDataTable("Views");

		// Adds record format column.
		vtable.AddColumn("VIWRCDFMT");
		this.dataSet.AddTable(vtable);

		// Attributes
		DataTable attr = new AttributesDataTable("Attributes");

		// Adds heading, text and decimals columns.
		attr.AddColumn("ATTCOLHDG");
		attr.AddColumn("ATTCOLTXT");
		attr.AddColumn("ATTDECIMALS");
		this.dataSet.AddTable(attr);

		// Primary Keys
		PrimaryKeysDataTable keys = new PrimaryKeysDataTable("PrimaryKeys");
		this.dataSet.AddTable(keys);

		// Foreign Keys
		ForeignKeysDataTable fkeys = new ForeignKeysDataTable("ForeignKeys");
		this.dataSet.AddTable(fkeys);

		// Indexes
		DataTable indexes = new IndexesDataTable("Indexes");

		// Adds record format column.
		indexes.AddColumn("IDXRCDFMT");
		this.dataSet.AddTable(indexes);

		// Index Columns
		IndexesColumnsDataTable ixcols = new IndexesColumnsDataTable("IndexColumns");
		this.dataSet.AddTable(ixcols);

	}
}
