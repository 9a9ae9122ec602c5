/*
 * Holds the settings needed to reach a database: DBMS name, server, database, credentials, JDBC
 * driver, URL, class, port, metadata path, a query, and two flags. They are filled either by
 * parsing "-name:value" style arguments in the array constructor or through the setters. Every
 * string setting starts as an empty string, so callers can test for "" when an option was never
 * given. Parsing writes to the log only when DebugFlag.DEBUG is on.
 */
package com.evrodor;

import com.evrodor.debug.DebugFlag;
import com.evrodor.debug.Log;

public class ConnectionInfo
{
	/**
	 * Display names for the supported DBMS kinds; this class never compares GetDBMS() against them
	 * itself.
	 */
	public final static String SQLSERVER       = "SQL Server";
	public final static String ORACLE          = "Oracle";
	public final static String DB2             = "DB2 Universal Database";
	public final static String DB2400          = "DB2 UDB for iSeries";
	public final static String DB2400NATIVE    = "iSeries Native";
	public final static String INFORMIX        = "Informix";
	public final static String POSTGRESQL      = "PostgreSQL";
	public final static String MYSQL           = "MySQL";
	public final static String HANA            = "SAP Hana";
	
	/**
	 * Option prefixes are all lower case because each argument is lowered before matching, so
	 * "-DBMS:Oracle" matches while the stored value keeps its case as "Oracle".
	 */
	private final static String _DBMS     = "-dbms:";
	private final static String _SERVER   = "-server:";
	private final static String _IFX_SERVER = "-ifx_server:";
	private final static String _DB       = "-db:";
	private final static String _USER     = "-user:";
	private final static String _PASS     = "-pass:";
	private final static String _MDATA    = "-mdata:";
	private final static String _DRIVER   = "-driver:";
	private final static String _URL      = "-jdbcurl:";
	private final static String _CLASS    = "-jdbcclass:";
	private final static String _PORT     = "-port:";
	private final static String _DEBUG    = "-debug";
	private final static String _QUERY    = "-query:";
	private final static String _SYNONYMS = "-usesynonyms";
	private final static String _LOGICAL  = "-includelogical";
	
	private String DBMS;
	private String username;
	private String password;
	private String database;
	private String driver;
	private String url;
	private String driverClass;
	private String server;
	private String informixServer;
	private String metadataPath;
	private String port;
	private String query;
	private boolean useSynonyms = false;
	private boolean includeLogical = false;
	
	/**
	 * Every string field is set to "", so a getter whose option was not supplied returns "" rather
	 * than null.
	 */
	public ConnectionInfo()
	{
		DBMS           = "";
		username       = "";
		password       = "";
		database       = "";
		driver         = "";
		url            = "";
		driverClass    = "";
		server         = "";
		informixServer = "";
		metadataPath   = "";
		port           = "";
		query          = "";
	}
	
	/**
	 * this() runs first so that options missing from args keep their empty defaults.
	 */
	public ConnectionInfo(final String[] args)
	{
		this();
		
		LoadFromArgs(args);
	}
	
	private void LoadFromArgs(final String[] args)
	{
		if (DebugFlag.DEBUG)
			Log.WriteInfo("Reading Connection Information...");
		
		for (int i = 0; i < args.length; i++)
		{
			String s = args[i];
			// "-dbms:" is tested before "-db:" so the shorter prefix does not catch it
			if (s.toLowerCase().startsWith(_DBMS))
			{
				DBMS = s.substring(_DBMS.length());
				if (DebugFlag.DEBUG)
					Log.WriteInfo("DBMS = " + DBMS);
			}
			else if (s.toLowerCase().startsWith(_SERVER))
			{
				server = s.substring(_SERVER.length());
				if (DebugFlag.DEBUG)
					Log.WriteInfo("Server = " + server);
			}
			else if (s.toLowerCase().startsWith(_IFX_SERVER))
			{
				informixServer = s.substring(_IFX_SERVER.length());
				if (DebugFlag.DEBUG)
					Log.WriteInfo("Informix Server = " + informixServer);
			}
			else if (s.toLowerCase().startsWith(_DB))
			{
				database = s.substring(_DB.length());
				if (DebugFlag.DEBUG)
					Log.WriteInfo("Database = " + database);
			}
			else if (s.toLowerCase().startsWith(_USER))
			{
				username = s.substring(_USER.length());
				if (DebugFlag.DEBUG)
					Log.WriteInfo("Username = " + username);
			}
			else if (s.toLowerCase().startsWith(_PASS))
			{
				// The password is the only value option that is not written to the debug log.
				password = s.substring(_PASS.length());
			}
			else if (s.toLowerCase().startsWith(_MDATA))
			{
				metadataPath = s.substring(_MDATA.length());
				if (DebugFlag.DEBUG)
					Log.WriteInfo("Metadata Path = " + metadataPath);
			}
			else if (s.toLowerCase().startsWith(_DRIVER))
			{
				driver = s.substring(_DRIVER.length());
				if (DebugFlag.DEBUG)
					Log.WriteInfo("JDBC Driver = " + driver);
			}
			else if (s.toLowerCase().startsWith(_URL))
			{
				url = s.substring(_URL.length());
				if (DebugFlag.DEBUG)
					Log.WriteInfo("JDBC URL = " + url);
			}
			else if (s.toLowerCase().startsWith(_CLASS))
			{
				driverClass = s.substring(_CLASS.length());
				if (DebugFlag.DEBUG)
					Log.WriteInfo("JDBC Driver Class = " + driverClass);
			}
			else if (s.toLowerCase().startsWith(_PORT))
			{
				port = s.substring(_PORT.length());
				if (DebugFlag.DEBUG)
					Log.WriteInfo("JDBC Port = " + port);
			}
			else if (s.toLowerCase().startsWith(_QUERY))
			{
				query = s.substring(_QUERY.length());
				if (DebugFlag.DEBUG)
					Log.WriteInfo("Query = " + query);
			}
			else if (s.toLowerCase().startsWith(_SYNONYMS))
			{
				// Flag options take no value and there is no way to turn them back off from the
				// arguments. Because the match is by prefix, any argument starting with
				// "-usesynonyms" sets the flag.
				useSynonyms = true;
			}
			else if (s.toLowerCase().startsWith(_LOGICAL))
			{
				includeLogical = true;
			}
		}
	}

	/**
	 * Both flags are set only by parsing and have no setters.
	 */
	public boolean IncludeLogicalFiles()
	{
		return includeLogical;
	}

	public boolean UseSynonyms()
	{
		return useSynonyms;
	}

	public String GetDBMS()
	{
		return DBMS;
	}

	public String GetServer()
	{
		return server;
	}

	/**
	 * The Informix server name has no setter and comes only from the "-ifx_server:" argument.
	 */
	public String GetInformixServer()
	{
		return informixServer;
	}

	public String GetDatabase()
	{
		return database;
	}

	public String GetUsername()
	{
		return username;
	}

	public String GetPassword()
	{
		return password;
	}

	public String GetMetadataPath()
	{
		return metadataPath;
	}

	public String GetDriver()
	{
		return driver;
	}

	public String GetURL()
	{
		return url;
	}

	public String GetDriverClass()
	{
		return driverClass;
	}

	public String GetPort()
	{
		return port;
	}

	public String GetQuery()
	{
		return query;
	}

	/**
	 * Setters store the value as given without checks, so passing null makes the matching getter
	 * return null instead of the usual "".
	 */
	public void SetDBMS(final String dbms)
	{
		DBMS = dbms;
	}

	public void SetServer(final String server)
	{
		this.server = server;
	}

	public void SetDatabase(final String database)
	{
		this.database = database;
	}

	public void SetUsername(final String username)
	{
		this.username = username;
	}

	public void SetPassword(final String password)
	{
		this.password = password;
	}

	public void SetMetadataPath(final String metadataPath)
	{
		this.metadataPath = metadataPath;
	}

	public void SetDriver(final String driver)
	{
		this.driver = driver;
	}

	public void SetURL(final String url)
	{
		this.url = url;
	}

	public void SetDriverClass(final String driverClass)
	{
		this.driverClass = driverClass;
	}

	public void SetPort(final String port)
	{
		this.port = port;
	}

	public void SetQuery(final String query)
	{
		this.query = query;
	}
}
