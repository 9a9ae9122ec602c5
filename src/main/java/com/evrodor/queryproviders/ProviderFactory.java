/*
 * Maps the DBMS name in the connection info to a new query provider by exact, case-sensitive
 * comparison. The two iSeries names share one provider.
 */
package com.evrodor.queryproviders;

import com.evrodor.ConnectionInfo;

/**************************************************************************
 * Description:	- Gives the query provider of each DBMS			  *
 **************************************************************************/
public class ProviderFactory
{
	public static IQueryProvider GetQueryProvider(ConnectionInfo connInfo)
	{
		String dbms = connInfo.GetDBMS();
		if (dbms.equals(ConnectionInfo.SQLSERVER))
		{
			return new SqlServerQueryProvider();
		}
		else if (dbms.equals(ConnectionInfo.ORACLE))
		{
			return new OracleQueryProvider();
		}
		else if (dbms.equals(ConnectionInfo.DB2))
		{
			return new DB2QueryProvider();
		}
		else if (dbms.equals(ConnectionInfo.DB2400) || dbms.equals(ConnectionInfo.DB2400NATIVE))
		{
			return new DB2400QueryProvider();
		}
		else if (dbms.equals(ConnectionInfo.INFORMIX))
		{
			return new InformixQueryProvider();
		}
		else if (dbms.equals(ConnectionInfo.POSTGRESQL))
		{
			return new PostgreSqlQueryProvider();
		}
		else if (dbms.equals(ConnectionInfo.MYSQL))
		{
			return new MySqlQueryProvider();
		}
		else if (dbms.equals(ConnectionInfo.HANA))
		{
			return new HanaQueryProvider();
		}
		// Any unlisted name, such as Access, yields null rather than an exception.
		return null;
	}
}
