/*
 * Command-line entry that builds ConnectionInfo from the arguments, connects, runs the query it
 * carries if one is given, writes the result as XML to a fixed file and disconnects. The debug
 * flag is read from config before anything else, so logging opens only when it is set. Any
 * Throwable leaves an error file holding the exception text and the query.
 */
package com.evrodor.queryproviders;

import com.evrodor.ConnectionInfo;
import com.evrodor.MetadataWriter;
import com.evrodor.connection.DBConnection;
import com.evrodor.database.DataTable;
import com.evrodor.database.EmptyDataTable;
import com.evrodor.debug.DebugFlag;
import com.evrodor.debug.Log;
import com.evrodor.xml.XmlWriter;

public class DBExecuteQueryProvider
{
	/**
	 * Relative to the working directory and overwritten on each run.
	 */
	private static String queryresultfile = "executequeryresultbyjdbc.xml"; 

	public static void main(String[] args)
	{
		DebugFlag.DEBUG = MetadataWriter.ReadDebugInfoFromConfig();
		if (DebugFlag.DEBUG)
			Log.StartLog();
		ConnectionInfo info = new ConnectionInfo(args);
		try
		{
			DBConnectionProvider provider = new DBConnectionProvider();
	
			DBConnection connection = provider.GetConnection(info);

				connection.Connect(true);
			
			// A null or empty query skips execution, but the program still connects and
			// disconnects.
			if(info.GetQuery() != null && !info.GetQuery().isEmpty())
			{
				DataTable queryresult = new EmptyDataTable("QueryResult");
				
				connection.ExecuteQuery(info.GetQuery(), queryresult, true);

				XmlWriter xmlWriter = new XmlWriter(queryresultfile,"utf-8");
				
				xmlWriter.WriteStartDocument();
				queryresult.ToXml(xmlWriter, true);

				// Close comes after ToXml, so the document is complete before the file is
				// released.
				xmlWriter.Close();
			}

			// Reached only if no earlier step threw.
			connection.Disconnect(true);
		}
		catch (Throwable e)
		{
			Log.CreateErrorFile("ojoj" + e.toString() + info.GetQuery());
			if (DebugFlag.DEBUG)
				Log.WriteInfo(e.getMessage());
		}

		// Runs on both the success and failure paths, flushing the buffered log.
		if (DebugFlag.DEBUG)
			Log.CloseLog();
	}
}
