package com.evrodor.connection;

import com.evrodor.ConnectionInfo;
import com.evrodor.database.AttributesDataTable;
import com.evrodor.database.DataRow;
import com.evrodor.database.DataSet;
import com.evrodor.database.DataTable;
import com.evrodor.database.ForeignKeysDataTable;
import com.evrodor.database.GenericDataTable;
import com.evrodor.database.IndexesColumnsDataTable;
import com.evrodor.database.IndexesDataTable;
import com.evrodor.database.PrimaryKeysDataTable;
import com.evrodor.database.TablesDataTable;
import com.evrodor.database.ViewsDataTable;
import com.evrodor.debug.DebugFlag;
import com.evrodor.debug.Log;
import com.evrodor.queryproviders.DB2400QueryProvider;
import com.evrodor.queryproviders.IQueryProvider;
import com.evrodor.queryproviders.InformixDatabaseInfoLoader;
import com.evrodor.queryproviders.MySqlDatabaseInfoLoader;
import com.evrodor.queryproviders.ProviderFactory;
import com.evrodor.queryproviders.iSeriesDatabaseInfoLoader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Enumeration;
import java.util.Properties;

/**************************************************************************
 * Description:	- Runs database operations and loads metadata		  * 
 **************************************************************************/
public class DBConnection
{
	//Database Connection Information
	private Connection connection;
	
	//Generic Data Set
	private DataSet dataSet;	
	
	//Connection Information
	private ConnectionInfo connInfo;
	
	//Query Provider
	private IQueryProvider queryProvider;
	
	//Database Information Loaders
	private iSeriesDatabaseInfoLoader iSeriesLoader;
	private MySqlDatabaseInfoLoader mySQLLoader;
	private InformixDatabaseInfoLoader informixLoader;

	//Errors Management
	private boolean anyError, ignoreErrors;

	/**
	 * Set only by a successful Connect, so it stays 0 until then.
	 */
	private int dbmsMajorVersion = 0;
	
	/********************************************************************************
	 * 	Class Constructor														 
	********************************************************************************/
	public DBConnection(ConnectionInfo connInfo)
	{
		//Initialize Class Global Objects			
		this.connInfo = connInfo;
		// The provider is chosen once from connInfo. The driver class, connection string, every
		// query and the synonym rule come from it, and the three loaders share it.
		queryProvider = ProviderFactory.GetQueryProvider(this.connInfo);
		iSeriesLoader = new iSeriesDatabaseInfoLoader(this.connInfo, queryProvider);
		mySQLLoader = new MySqlDatabaseInfoLoader(this.connInfo, queryProvider);
		informixLoader = new InformixDatabaseInfoLoader(this.connInfo, queryProvider);
		anyError = false;
		ignoreErrors = false;
		// Loading the driver class here means a missing driver is reported before Connect. It only
		// sets anyError; the object is still built.
		try {
			
			//If it is not a custom driver
			if(!connInfo.GetDriver().equals("Custom Driver")) {
				
				//Get Driver Class 
				Class.forName(queryProvider.GetDriverClass(connInfo.GetDriver()));

			}
			else {

				//Use driver class from Connection Information 
				Class.forName(connInfo.GetDriverClass());
				
			}
		}
		catch(Exception e) 
		{			
			// ignoreErrors was just set to false, so a driver-load failure is always logged and
			// flagged, and SetIgnoreErrors cannot suppress it.
			if (!ignoreErrors) {
				Log.CreateErrorFile(e.toString());
				if (DebugFlag.DEBUG) Log.WriteInfo(e.toString());
				if (DebugFlag.DEBUG) Log.WriteInfo(e.getMessage());
				if (DebugFlag.DEBUG) Log.CloseLog();
				anyError = true;
			}
		}
	}
	
	/********************************************************************************
	 * 	Assign the special action regarding the 'ignore' errors indicator						 
	********************************************************************************/
	public void SetIgnoreErrors(boolean ignoreErrors)
	{
		// While this is set, failures in Connect, Disconnect, ExecuteQuery and ExecuteNonQuery are
		// neither logged nor flagged in anyError, so the load steps carry on as if they had
		// succeeded.
		this.ignoreErrors = ignoreErrors;
	}
	
    /********************************************************************************
     * 	This method connects to the database and retrives metadata information		*
     ********************************************************************************/
	public DataSet GetDBInformation() 
	{
		// Each call replaces any earlier DataSet. If the constructor or Connect flagged an error,
		// the new one is returned empty.
		dataSet = new DataSet("DVGMetadata");
		if (anyError) return dataSet;

		//a special method exists for each particular DBMS queries, the iSeries DB2, MySQL and Informix
		if (UseISeriesLoader()) 
		{
			//iSeries
			if (!anyError) iSeriesLoader.LoadDBInformation(dataSet);
		}
		else if (UseMySQLLoader()) 
		{
			//MySQL
			if (!anyError) mySQLLoader.LoadDBInformation(dataSet);
		}
		else if (UseInformixLoader())
		{
			//Informix
			if (!anyError) informixLoader.LoadDBInformation(dataSet);
		}
		else 
		{
			// Each ExecuteQuery clears anyError before it runs, so every check below sees only the
			// latest query's outcome. After a failure the remaining steps are skipped and the
			// partly filled dataSet is returned, including the table of the failed step.
			if (!anyError) LoadTables();
			if (!anyError) LoadViews();
			if (!anyError) LoadAttributes();
			
			if (!anyError) LoadPrimaryKeys();
			if (!anyError) LoadForeignKeys();
			if (!anyError) LoadIndexes();
			if (!anyError) LoadIndexAttributes();
			
			//Procedure for loading synonyms (if supported)
			if(!anyError)
			{
				// Synonym loading reads the REFTBLSCHEMA and REFTBLNAME columns added in
				// LoadTables and appends to the Attributes, PrimaryKeys, ForeignKeys, Indexes and
				// IndexColumns tables, so it must run after all of them are added.
				if (queryProvider.LoadSynonyms()) LoadSynonymsInformation();
			}
			
			//Other DB2 iSeries indexes  
			if (!anyError) 
			{
				// LoadOtherIndexes and LoadOtherIndexAttributes cast the provider to
				// DB2400QueryProvider. The provider for this DBMS has to be that type, or a
				// ClassCastException escapes, since the cast happens outside any catch.
				if (connInfo.GetDBMS().equals("DB2 UDB for iSeries")) 
				{
					LoadOtherIndexes();
					LoadOtherIndexAttributes();
				}
			}
		}
		return dataSet;
	}

	/********************************************************************************
	 * 	This method returns a boolean with TRUE if the iSeries Native database 		*
	 * 	queries must be performed by the iSeriesDatabaseInfoLoader module.			*
	 ********************************************************************************/
	private boolean UseISeriesLoader()
	{
		return connInfo.GetDBMS().equals("iSeries Native");
	}
	
	/********************************************************************************
	 * 	This method returns a boolean with TRUE if the MySql database queries		*
	 * 	must be performed by the MySQL Database Information Loader module.			*
	 ********************************************************************************/
	private boolean UseMySQLLoader()
	{
		return connInfo.GetDBMS().equals("MySQL");
	}
	/********************************************************************************
	 * 	This method returns a boolean with TRUE if the Informix database queries	*
	 * 	must be performed by the Informix DatabaseInfoLoader module.				*
	 ********************************************************************************/
	private boolean UseInformixLoader()
	{
		return connInfo.GetDBMS().equals("Informix");
	}
	
	/********************************************************************************
	 * 	This method opens the database connection. In the case of the iSeries native*
	 * 	and MySQL queries, the connection is skipped unless it is forced.			*
	 ********************************************************************************/
	public void Connect(boolean forceJava) 
	{
		
		//Skip iSeries native and MySQL unless the connection is forced
		if (forceJava || (!UseISeriesLoader() && !UseMySQLLoader())) 
		{
			// Clearing anyError at the start also drops a driver-load failure recorded by the
			// constructor. Any failure below sets it again unless ignoreErrors is set. When the
			// connection is skipped, connection stays null and anyError keeps its value.
			try 
			{
				//No Errors
				anyError = false;
				
				//Get URL Connection String
				String url = "";
	
				//If it is not a custom driver
				if(!connInfo.GetDriver().equals("Custom Driver")) {
					
					//Get Default Connection String
					url = queryProvider.GetConnectionString(connInfo);
					
				}
				//Custom connection
				else {
					
					//Get the Connect URL
					url =  connInfo.GetURL();
					
				}
				
				//Create new default setup properties
				Properties props = new Properties();
				// Properties is a Hashtable, so a null username or password throws
				// NullPointerException here, and the catch turns it into a logged error.
				props.put("user", connInfo.GetUsername());
				props.put("password",connInfo.GetPassword());
				// Applied after user and password, so the provider setting either key would
				// replace them.
				queryProvider.SetConnectionProperties(connInfo, props);
				
				//Start Database Connection
				connection = DriverManager.getConnection(url, props);

				if (DebugFlag.DEBUG) Log.WriteInfo("Connection Openened: " + url);
	
				//Use only for debugging purposes
				if (DebugFlag.DEBUG) 
				{
					// Warnings are only read, not cleared, so later getWarnings calls still return
					// them.
					SQLWarning warning = connection.getWarnings();
					while (warning != null)		
					{
						Log.WriteInfo("Warning: " + warning.getMessage());
						warning = warning.getNextWarning();
					}
				}

				//Load major version of the DBMS
				this.dbmsMajorVersion = connection.getMetaData().getDatabaseMajorVersion();
			}
			catch(Exception e) 
			{
				if (!ignoreErrors) {
					Log.CreateErrorFile(e.toString());
					if (DebugFlag.DEBUG) Log.WriteInfo(e.toString());
					if (DebugFlag.DEBUG) Log.WriteInfo(e.getMessage());
					if (DebugFlag.DEBUG) Log.CloseLog();
					anyError = true;
				}
			}
		}
	}

	/********************************************************************************
	 * 	This method closes the database connection. In the case of the iSeries 	*
	 * 	native and MySQL queries, nothing is closed unless it is forced.			*
	 ********************************************************************************/
	public void Disconnect(boolean forceJava) 
	{
		//If there is no connection, there is nothing to close
		if (anyError && connection == null) return;

		//Skip iSeries native and MySQL unless the disconnection is forced
		if (forceJava || (!UseISeriesLoader() && !UseMySQLLoader())) 
		{
			// connection is not reset to null after closing, so a later Disconnect calls close
			// again, which JDBC treats as a no-op on a closed Connection.
			try 
			{
				//No Errors
				anyError = false;
				
				//Close Connection
				connection.close();
				
				//Log Information
				if (DebugFlag.DEBUG) Log.WriteInfo("Connection Closed");
				if (DebugFlag.DEBUG) Log.CloseLog();
			}
			catch(Exception e) 
			{
				if (!ignoreErrors) {
					Log.CreateErrorFile(e.toString());
					if (DebugFlag.DEBUG) Log.WriteInfo(e.toString());
					if (DebugFlag.DEBUG) Log.WriteInfo(e.getMessage());
					if (DebugFlag.DEBUG) Log.CloseLog();
					anyError = true;
				}
			}
		}
	}

    /********************************************************************************
     *	This method executes the suplied query, updating the supplied generic table	*
     ********************************************************************************/	
	public void ExecuteQuery(String query, DataTable table) 
	{
		ExecuteQuery(query, table, false);
	}
	
    /********************************************************************************
     *	This method executes the suplied query, updating the supplied generic table	*
     ********************************************************************************/	
	public void ExecuteQuery(String query, DataTable table, boolean addColumnTitles) 
	{
		// try-with-resources closes the statement, and with it the result set, even when FillWith
		// throws. If Connect was skipped or failed, connection is null and the resulting
		// NullPointerException is handled like a query error.
		try (PreparedStatement statement = connection.prepareStatement(query))
		{
			//No Errors
			anyError = false;
			
			//Execute the query
			ResultSet result = statement.executeQuery(); 
			
			//Fill Data Table with Query Results
			table.FillWith(result, addColumnTitles);			
			
			//Close Result
			result.close();
		}
		catch(Exception e)
		{
			if (!ignoreErrors) {
				Log.CreateErrorFile(e.toString());
				if (DebugFlag.DEBUG) Log.WriteInfo("Error executing query " + query);
				if (DebugFlag.DEBUG) Log.WriteInfo(e.toString());
				if (DebugFlag.DEBUG) Log.WriteInfo(e.getMessage());
				if (DebugFlag.DEBUG) Log.CloseLog();
				anyError = true;
			}			
		}
	}

    /********************************************************************************
     *	This method executes the suplied query and returns the associated ResultSet	*
     ********************************************************************************/	
	public ResultSet ExecuteQuery(String query) throws SQLException 
	{
		//The statement closes with the result set
		PreparedStatement statement = connection.prepareStatement(query);
		// The statement closes itself when the returned ResultSet is closed, so the caller must
		// close the ResultSet. SQLException propagates to the caller, and anyError is left
		// untouched.
		statement.closeOnCompletion();
		return statement.executeQuery(); 
	}
	
    /********************************************************************************
     *	This method executes the suplied query, updating the supplied Generic Data	*
     * 	Table																		*
     ********************************************************************************/	
	public void ExecuteQuery(String query, GenericDataTable table) 
	{
		// Same error handling as the DataTable overload, but FillWith takes no column-title flag.
		try (PreparedStatement statement = connection.prepareStatement(query))
		{
			//No Errors
			anyError = false;
			
			//Execute the query
			ResultSet result = statement.executeQuery(); 
			
			//Fill Data Table with Query Results
			table.FillWith(result);
			
			//Close Result
			result.close();
		}
		catch(Exception e)
		{
			if (!ignoreErrors) {
				Log.CreateErrorFile(e.toString());
				if (DebugFlag.DEBUG) Log.WriteInfo("Error executing query " + query);
				if (DebugFlag.DEBUG) Log.WriteInfo(e.toString());
				if (DebugFlag.DEBUG) Log.WriteInfo(e.getMessage());
				if (DebugFlag.DEBUG) Log.CloseLog();
				anyError = true;
			}		
		}
	}

    /********************************************************************************
     *	This method executes a statement that returns no result set					*
     ********************************************************************************/	
	public void ExecuteNonQuery(String nonquery) 
	{
		// Runs through execute(), so any result sets or update counts the statement produces are
		// discarded.
		try (PreparedStatement statement = connection.prepareStatement(nonquery))
		{
			//No Errors
			anyError = false;
			
			//Execute the query
			statement.execute(); 
		}
		catch(Exception e)
		{
			if (!ignoreErrors) {
			
				Log.CreateErrorFile(e.toString());
				if (DebugFlag.DEBUG) Log.WriteInfo("Error executing nonquery " + nonquery);
				if (DebugFlag.DEBUG) Log.WriteInfo(e.toString());
				if (DebugFlag.DEBUG) Log.WriteInfo(e.getMessage());
				if (DebugFlag.DEBUG) Log.CloseLog();
				anyError = true;
			}			
		}
	}

	//#########################//
	//#### LOADER OPERATORS #### 
	//#########################//
	
    /********************************************************************************
     * 	This method loads table information 										*
     ********************************************************************************/
	private void LoadTables() 
	{
		DataTable table = new TablesDataTable("Tables");
		
		//If is a DBMS that supports Synonyms
		//Some Tables may be Synonyms and appear in database as tables
		if (queryProvider.LoadSynonyms()) 
		{
			// These columns exist only when the provider loads synonyms. LoadSynonymsInformation
			// reads them from every Tables row.
			table.AddColumn("REFTBLNAME");
			table.AddColumn("REFTBLSCHEMA");
		}
		
		//Get Tables Query
		String query = queryProvider.GetTablesQuery();

		//If Debug Flag Set
		if (DebugFlag.DEBUG) Log.WriteInfo("Loading Tables...");
		
		//Fill Table With Query Values
		ExecuteQuery(query, table);
		
		//Adds table to General Information Dataset
		dataSet.AddTable(table);
	}

    /********************************************************************************
     * 	This method loads view information 										*
     ********************************************************************************/	
	private void LoadViews() 
	{
		ViewsDataTable table = new ViewsDataTable("Views");
		String query = queryProvider.GetViewsQuery();
		
		if (DebugFlag.DEBUG) Log.WriteInfo("Loading Views...");
		ExecuteQuery(query, table);
		
		dataSet.AddTable(table);
	}
	
    /********************************************************************************
     * 	This method gets the AttributesDataTable object needed to load the Atributes*
     ********************************************************************************/	  
	  private DataTable GetAttDataTable(){
		  	DataTable table = new AttributesDataTable("Attributes");

		  	// Extra columns depend on the exact DBMS name. Both DB2 names get ATTDECIMALS, and
		  	// both iSeries names get ATTCOLTXT and DDSTYPE.
		  	if (connInfo.GetDBMS().equals("SQL Server") || connInfo.GetDBMS().equals("MySQL") || connInfo.GetDBMS().equals("DB2 Universal Database")) 
			{
				//autonumber
				table.AddColumn("ATTAUTONUM");
			}
			if (connInfo.GetDBMS().equals("DB2 Universal Database")) 
			{
				//decimals
				table.AddColumn("ATTDECIMALS");
			}	    		
			if (connInfo.GetDBMS().equals("DB2 UDB for iSeries")) 
			{
				//decimals
				table.AddColumn("ATTDECIMALS");
			}	    		
			if (connInfo.GetDBMS().equals("DB2 UDB for iSeries") || connInfo.GetDBMS().equals("iSeries Native")) 
			{
				//column text
				table.AddColumn("ATTCOLTXT");
				//DDS type
				table.AddColumn("DDSTYPE");
			}	    		

			//precision and scale
			if (connInfo.GetDBMS().equals("Oracle")) 
			{
				table.AddColumn("ATTPREC");
				table.AddColumn("ATTSCALE");
			}

			//attribute position
			if (connInfo.GetDBMS().equals("SQL Server") || connInfo.GetDBMS().equals("SAP Hana")) 
			{
				table.AddColumn("ATTPOS");
			}
		  
		  return table;
	  }
			
	  /********************************************************************************
	   * 	This method loads view attributes information in current table object 	*
	   ********************************************************************************/
  	private DataTable LoadViewAttributes(DataTable table) 
	{
		String query = queryProvider.GetViewAttributesQuery();

		// A provider without a view attributes query returns null or blank. The step is then
		// skipped and the table is returned unchanged.
		if (query != null && !query.trim().isEmpty())
		{
			if (DebugFlag.DEBUG) Log.WriteInfo("Query" + query);
			ExecuteQuery(query, table);
		}
		
		return table;
	}
	
  /********************************************************************************
   * 	This method loads table attributes information 						*
   ********************************************************************************/
	private void LoadAttributes() 
	{
		DataTable table = GetAttDataTable();
		String query = queryProvider.GetAttributesQuery();
		
		if (DebugFlag.DEBUG) Log.WriteInfo("Loading Attributes...");
		ExecuteQuery(query, table);
		// On failure the alternative query fills the same table, and the first error file is
		// deleted so only the retry's outcome is reported. With ignoreErrors set, anyError is
		// never raised here, so the retry never runs.
		if (anyError) 
		{
			//Retry with the alternative attributes query
			anyError = false;
			Log.DeleteErrorFile();
			ExecuteQuery(queryProvider.GetAttributesQuery2(), table);			
		}
		
		if (DebugFlag.DEBUG) Log.WriteInfo("Loading View Attributes...");
		// View attribute rows go into the same Attributes table. This query's outcome replaces the
		// anyError state left by the retry.
		LoadViewAttributes(table);

		//Add Attributes Table to DataSet
		dataSet.AddTable(table);
	}

    /********************************************************************************
     * 	This method loads primary key information 								*
     ********************************************************************************/
	private void LoadPrimaryKeys() 
	{
		PrimaryKeysDataTable table = new PrimaryKeysDataTable("PrimaryKeys");
		String query = queryProvider.GetPrimaryKeysQuery();
		
		if (DebugFlag.DEBUG) Log.WriteInfo("Loading PrimaryKeys...");
		ExecuteQuery(query, table);
		
		dataSet.AddTable(table);
	}
	
    /********************************************************************************
     * 	This method loads foreign key information 								*
     ********************************************************************************/
	private void LoadForeignKeys() 
	{
		ForeignKeysDataTable table = new ForeignKeysDataTable("ForeignKeys");
		String query = queryProvider.GetForeignKeysQuery();
		
		if (DebugFlag.DEBUG) Log.WriteInfo("Loading ForeignKeys...");
		ExecuteQuery(query, table);
		
		dataSet.AddTable(table);
	}

    /********************************************************************************
     * 	This method loads index information 							*
     ********************************************************************************/
	private void LoadIndexes() 
	{
		IndexesDataTable table = new IndexesDataTable("Indexes");
		String query = queryProvider.GetIndexesQuery();
		
		if (DebugFlag.DEBUG) Log.WriteInfo("Loading Indexes...");
		ExecuteQuery(query, table);
		
		dataSet.AddTable(table);
	}

    /********************************************************************************
     * 	This method loads index attributes information 							*
     ********************************************************************************/
	private void LoadIndexAttributes() 
	{
		IndexesColumnsDataTable table = new IndexesColumnsDataTable("IndexColumns");
		String query = queryProvider.GetIndexAttributesQuery();
		
		if (DebugFlag.DEBUG) Log.WriteInfo("Loading Indexes Attributes...");
		ExecuteQuery(query, table);
		
		dataSet.AddTable(table);
	}
	
    /********************************************************************************
     * 	This method loads the other index information for DB2 library files		*
     ********************************************************************************/	
	private void LoadOtherIndexes() 
	{
		IndexesDataTable table = new IndexesDataTable("OtherAS400Indexes",true);
		String query = ((DB2400QueryProvider)queryProvider).GetOtherIndexesQuery();
		
		if (DebugFlag.DEBUG) Log.WriteInfo("Loading AS400 Indexes...");
		ExecuteQuery(query, table);
		
		dataSet.AddTable(table);
	}

    /********************************************************************************
     * 	This method loads the other index attributes information for DB2 library 	*
     * 	files																		*
     ********************************************************************************/	
	private void LoadOtherIndexAttributes() 
	{
		IndexesColumnsDataTable table = new IndexesColumnsDataTable("OtherAS400IndexColumns",true);
		String query = ((DB2400QueryProvider)queryProvider).GetOtherIndexAttributesQuery();
		
		if (DebugFlag.DEBUG) Log.WriteInfo("Loading AS400 Indexes Attributes...");
		ExecuteQuery(query, table);
		
		dataSet.AddTable(table);
	}
	
    /********************************************************************************
     * 	This method loads Synonyms metadata information										*
     ********************************************************************************/
	private void LoadSynonymsInformation() 
	{
		if (DebugFlag.DEBUG) Log.WriteInfo("Loading Synonyms...");

		// Every Tables row is checked. A failure inside the loop does not stop it; it only sets
		// anyError.
		for(Enumeration<DataRow> elements = dataSet.GetTable("Tables").GetRows().elements(); elements.hasMoreElements();) 
		{
			//REFTBLSCHEMA - Reference Schema
			//REFTBLNAME - Reference Table Name
			DataRow row = elements.nextElement(); 

			String schemaName = row.GetColumn("TBLSCHEMA").trim();
			String refTableSchema = row.GetColumn("REFTBLSCHEMA").trim();
			String tableName = row.GetColumn("TBLNAME").trim();
			String refTableName = row.GetColumn("REFTBLNAME").trim();
			
			// For a synonym, metadata is loaded under the referenced schema and table names and
			// appended to the main tables. Each temporary table collects only this synonym's rows.
			if (queryProvider.IsSynonym(schemaName, tableName, refTableSchema, refTableName)) 
			{
				DataTable attTable = new AttributesDataTable("Attributes");
				String query = queryProvider.GetAttributesQuery(refTableSchema, refTableName);
				ExecuteQuery(query, attTable);
				
				query = queryProvider.GetViewAttributesQuery(refTableSchema, refTableName);
				ExecuteQuery(query, attTable);
				
				dataSet.GetTable("Attributes").GetRows().addAll(attTable.GetRows());
				
				DataTable pkTable = new PrimaryKeysDataTable("PrimaryKeys");
				query = queryProvider.GetPrimaryKeysQuery(refTableSchema, refTableName);
				ExecuteQuery(query, pkTable);
				dataSet.GetTable("PrimaryKeys").GetRows().addAll(pkTable.GetRows());
				
				DataTable fkTable = new ForeignKeysDataTable("ForeignKeys");
				query = queryProvider.GetForeignKeysQuery(refTableSchema, refTableName);
				ExecuteQuery(query, fkTable);
				dataSet.GetTable("ForeignKeys").GetRows().addAll(fkTable.GetRows());
				
				DataTable indexTable = new IndexesDataTable("Indexes");
				query = queryProvider.GetIndexesQuery(refTableSchema, refTableName);
				ExecuteQuery(query, indexTable);
				dataSet.GetTable("Indexes").GetRows().addAll(indexTable.GetRows());

				DataTable iatTable = new IndexesColumnsDataTable("IndexColumns");
				query = queryProvider.GetIndexAttributesQuery(refTableSchema, refTableName);
				ExecuteQuery(query, iatTable);
				dataSet.GetTable("IndexColumns").GetRows().addAll(iatTable.GetRows());
			}
		}
	}
	
	/**
	 * Get the major version of the DBMS
	 * @return the major version, 0 if it was not loaded
	 */
	public int GetDBMSMajorVersion(){
		
		return dbmsMajorVersion;
		
	}
	
}
