/*
 * Turns connection information into a DBConnection, building a new DBConnection on every call
 * instead of reusing an earlier one.
 */
package com.evrodor.queryproviders;

import com.evrodor.ConnectionInfo;
import com.evrodor.connection.DBConnection;

/**************************************************************************
 * Description:	- Gives the DBConnection for the connection information *
 **************************************************************************/
public class DBConnectionProvider
{
	public DBConnection GetConnection(ConnectionInfo connInfo)
	{
		return new DBConnection(connInfo);
	}
}
