/*
 * Reads a database's catalog through a connection chosen from the command-line arguments, filters
 * and converts it, and writes it as UTF-8 XML to the -mdata path. main reads the DEBUG setting
 * first, because every log call depends on DebugFlag.DEBUG. It then connects, loads the whole
 * catalog into a DataSet, and disconnects before PrepareDataSet rewrites the rows in place. The
 * error file is deleted at the start of the run, so only a Throwable from this run leaves one,
 * holding that Throwable's text.
 */
package com.evrodor;

import com.evrodor.connection.DBConnection;
import com.evrodor.database.DataRow;
import com.evrodor.database.DataSet;
import com.evrodor.database.DataTable;
import com.evrodor.debug.DebugFlag;
import com.evrodor.debug.Log;
import com.evrodor.queryproviders.DBConnectionProvider;
import com.evrodor.queryproviders.IQueryProvider;
import com.evrodor.queryproviders.ProviderFactory;
import com.evrodor.util.IniReader;
import com.evrodor.xml.XmlWriter;

import java.util.Iterator;

/**************************************************************************
 * Description:	- Reads the catalog of a database and writes it as XML  *
 **************************************************************************/
public class MetadataWriter
{
	private static String configfile = "dvg_db.ini";

	public static void main(String[] args)
	{
		DebugFlag.DEBUG = ReadDebugInfoFromConfig();
		if (DebugFlag.DEBUG)
			Log.StartLog();
		ConnectionInfo info = new ConnectionInfo(args);
		if (DebugFlag.DEBUG)
			Log.WriteConnectionInfo(info);
		try
		{
			Log.DeleteErrorFile();

			DBConnection connection = new DBConnectionProvider().GetConnection(info);
			connection.Connect(false);
			DataSet dataSet = connection.GetDBInformation();
			connection.Disconnect(false);

			PrepareDataSet(dataSet, info);

			XmlWriter xmlWriter = new XmlWriter(info.GetMetadataPath(), "UTF-8");
			xmlWriter.WriteStartDocument();
			dataSet.ToXml(xmlWriter);
			xmlWriter.Close();
		}
		catch (Throwable e)
		{
			Log.CreateErrorFile(e.toString());
			if (DebugFlag.DEBUG)
				Log.WriteInfo(e.getMessage());
		}

		if (DebugFlag.DEBUG)
			Log.CloseLog();
	}

	/********************************************************************************
	 * 	This method returns TRUE when the DEBUG key of the configuration file is	*
	 * 	TRUE. The file is written with DEBUG=FALSE where it is missing.				*
	 ********************************************************************************/
	public static boolean ReadDebugInfoFromConfig()
	{
		// value[0] starts as "FALSE" and is read after GetValue; only TRUE, in any letter case,
		// turns debugging on, so any other text counts as false.
		String[] value = { "FALSE" };
		IniReader.GetValue(configfile, "DEBUG", value);
		return value[0].equalsIgnoreCase("TRUE");
	}

	/********************************************************************************
	 * 	This method leaves out the rows of the objects that the provider flags as	*
	 * 	exception names and converts the values according to the current DBMS.		*
	 ********************************************************************************/
	static void PrepareDataSet(DataSet dataSet, ConnectionInfo info)
	{
		// The DBMS must be one that ProviderFactory lists: for any other, provider is null and the
		// first row checked throws, which main reports through its catch.
		IQueryProvider provider = ProviderFactory.GetQueryProvider(info);
		MetadataWriterHelper helper = new MetadataWriterHelper(info);
		boolean informix = info.GetDBMS().equals(ConnectionInfo.INFORMIX);
		//PostgreSQL and Informix tell an autonumber by its type
		boolean autonumberByType = informix || info.GetDBMS().equals(ConnectionInfo.POSTGRESQL);

		for (DataTable table : dataSet.GetTables())
		{
			// The explicit Iterator lets rows.remove() drop a row during the walk; removing
			// through the list itself would end the loop with ConcurrentModificationException.
			Iterator<DataRow> rows = table.GetRows().iterator();
			while (rows.hasNext())
			{
				DataRow row = rows.next();
				// A row goes if any of its three name columns holds an exception name, whether it
				// names a table, a view or an object; on PostgreSQL a Tables row named pg_class is
				// removed while CUSTOMER stays.
				if (provider.IsExceptionName(row.GetColumn("TBLNAME")) || provider.IsExceptionName(row.GetColumn("VIEWNAME"))
						|| provider.IsExceptionName(row.GetColumn("OBJNAME")))
				{
					rows.remove();
				}
				else if (table.getName().equals("Attributes"))
				{
					// ATTTYPE is converted before ATTAUTONUM, because for Informix the autonumber
					// is read from the converted type: code 262 becomes SERIAL, and SERIAL gives
					// ATTAUTONUM True, while ATTNULL is converted from its own raw column.
					if (informix)
						row.SetColumn("ATTTYPE", helper.GetInformixAttributeType(row.GetColumn("ATTTYPE")));
					row.SetColumn("ATTNULL", helper.GetAttNull(row.GetColumn("ATTNULL")));
					row.SetColumn("ATTAUTONUM", helper.GetAttributeAutonumber(row.GetColumn(autonumberByType ? "ATTTYPE" : "ATTAUTONUM")));
				}
				else if (table.getName().equals("Indexes"))
				{
					row.SetColumn("IDXUNIQUE", helper.GetIndexUnique(row.GetColumn("IDXUNIQUE")));
				}
				else if (table.getName().equals("IndexColumns"))
				{
					// Informix passes the whole row to its helper, while every other DBMS maps the
					// single ATTORDER code; for example, MySQL D gives Descending and PostgreSQL's
					// empty code gives Ascending.
					row.SetColumn("ATTORDER", informix ? helper.GetInformixAttributeOrder(row) : helper.GetIndexAttributeOrder(row.GetColumn("ATTORDER")));
				}
			}
		}
	}
}
