/*
 * Checks the rules the programs rest on: how ConnectionInfo parses arguments, which provider and
 * JDBC drivers each DBMS name gets, how MetadataWriterHelper converts each DBMS's codes, and how
 * PrepareDataSet filters and rewrites rows. These tests need no database server. The
 * PrepareDataSet tests build DataTables in memory with AddRow and read the same row objects back
 * afterwards, since the rows are changed in place.
 */
package com.evrodor;

import com.evrodor.database.AttributesDataTable;
import com.evrodor.database.DataRow;
import com.evrodor.database.DataSet;
import com.evrodor.database.DataTable;
import com.evrodor.database.IndexesColumnsDataTable;
import com.evrodor.database.TablesDataTable;
import com.evrodor.queryproviders.*;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**************************************************************************
 * Description:	- The rules that the jobs rest on: the arguments, the	  *
 * 				  provider and driver of each DBMS, the conversions		  *
 **************************************************************************/
class RulesTest
{
	/**
	 * Builds ConnectionInfo from a lone -dbms argument, which is all these conversion tests pass.
	 */
	private static MetadataWriterHelper Helper(String dbms)
	{
		return new MetadataWriterHelper(new ConnectionInfo(new String[] { "-dbms:" + dbms }));
	}

	/**
	 * The values fill the new row's columns in order, and the row is both appended and returned so
	 * that a test can read it after PrepareDataSet has converted it.
	 */
	private static DataRow AddRow(DataTable table, String... values)
	{
		DataRow row = table.GetNewRow();
		for (String value : values)
			row.AddColumn(value);
		table.GetRows().add(row);
		return row;
	}

	@Test
	void ConnectionInfoReadsEachArgument()
	{
		// The key is accepted in upper case, and a value may itself contain text like -db:x
		// without overriding -db. A bare -usesynonyms sets a flag, and -unknown changes none of
		// the twelve values read back.
		ConnectionInfo info = new ConnectionInfo(new String[] { "-DBMS:DB2 UDB for iSeries", "-db:LIB1", "-ifx_server:ol_main",
				"-server:host", "-port:446", "-user:u", "-pass:p", "-mdata:m.xml", "-driver:Custom Driver", "-jdbcurl:jdbc:x:y",
				"-jdbcclass:a.B", "-query:SELECT -db:x", "-usesynonyms", "-unknown" });

		assertEquals(List.of("DB2 UDB for iSeries", "LIB1", "ol_main", "host", "446", "u", "p", "m.xml", "Custom Driver", "jdbc:x:y", "a.B", "SELECT -db:x"),
				List.of(info.GetDBMS(), info.GetDatabase(), info.GetInformixServer(), info.GetServer(), info.GetPort(), info.GetUsername(),
						info.GetPassword(), info.GetMetadataPath(), info.GetDriver(), info.GetURL(), info.GetDriverClass(), info.GetQuery()));
		assertTrue(info.UseSynonyms());
		assertFalse(info.IncludeLogicalFiles());
	}

	@Test
	void ProviderFactoryChoosesTheProviderWhoseDriversLoad() throws Exception
	{
		// Each case gives a DBMS name, the provider class it must get, and the driver names whose
		// mapped JDBC classes must load.
		Object[][] cases = {
			{ "SQL Server", SqlServerQueryProvider.class, "jTDS Driver (Type 4)", "Microsoft JDBC Driver (Type 4)" },
			{ "Oracle", OracleQueryProvider.class, "Oracle Thin (Type 4)" },
			{ "DB2 Universal Database", DB2QueryProvider.class, "IBM DB2 Driver (JCC)", "IBM DB2 Driver (Type 4)" },
			{ "DB2 UDB for iSeries", DB2400QueryProvider.class, "iSeries Toolbox (Type 4)" },
			{ "iSeries Native", DB2400QueryProvider.class, "iSeries Toolbox (Type 4)" },
			{ "Informix", InformixQueryProvider.class, "Informix Thin (Type 4)" },
			{ "PostgreSQL", PostgreSqlQueryProvider.class, "PostgreSQL JDBC Driver (Type 4)" },
			{ "MySQL", MySqlQueryProvider.class, "mySQL JDBC Driver (Type 4)" },
			{ "SAP Hana", HanaQueryProvider.class, "Hana JDBC Driver" } };
		for (Object[] c : cases)
		{
			IQueryProvider provider = ProviderFactory.GetQueryProvider(new ConnectionInfo(new String[] { "-dbms:" + c[0] }));
			assertEquals(c[1], provider.getClass(), (String)c[0]);
			// Class.forName throws when a driver's class is not on the test classpath, which fails
			// the test for that DBMS.
			for (int i = 2; i < c.length; i++)
				Class.forName(provider.GetDriverClass((String)c[i]));
		}
		assertNull(ProviderFactory.GetQueryProvider(new ConnectionInfo(new String[] { "-dbms:Access" })));
	}

	@Test
	void HelperConvertsEachDbmsCodes()
	{
		//dbms, ATTNULL in and out (twice), ATTAUTONUM in and out, IDXUNIQUE in and out (twice), ATTORDER in and out
		String[][] cases = {
			{ "SQL Server", "YES", "True", "NO", "False", "1", "True", "1", "True", "0", "False", "Descending", "Descending" },
			{ "MySQL", "YES", "True", "NO", "False", "auto_increment", "True", "0", "True", "1", "False", "D", "Descending" },
			{ "PostgreSQL", "f", "True", "t", "False", "serial", "True", "t", "True", "f", "False", "", "Ascending" },
			{ "Informix", "2", "True", "256", "False", "SERIAL8", "True", "U", "True", "D", "False", "", "Ascending" },
			{ "Oracle", "Y", "True", "N", "False", "Y", "False", "UNIQUE", "True", "NONUNIQUE", "False", "DESC", "Descending" },
			{ "DB2 Universal Database", "Y", "True", "N", "False", "Y", "True", "P", "True", "D", "False", "A", "Ascending" },
			{ "DB2 UDB for iSeries", "Y", "True", "N", "False", "Y", "False", "U", "True", "D", "False", "D", "Descending" },
			{ "iSeries Native", "Y", "True", "N", "False", "Y", "False", "Y", "True", "N", "False", "A", "Ascending" },
			{ "SAP Hana", "TRUE", "True", "FALSE", "False", "TRUE", "False", "1", "True", "0", "False", "FALSE", "Descending" } };
		// The same code can mean opposite things in different DBMSs: MySQL's IDXUNIQUE 0 gives
		// True, PostgreSQL's ATTNULL f gives True, and ATTAUTONUM Y gives False for Oracle and
		// both iSeries names.
		for (String[] c : cases)
		{
			MetadataWriterHelper helper = Helper(c[0]);
			assertEquals(List.of(c[2], c[4], c[6], c[8], c[10], c[12]),
					List.of(helper.GetAttNull(c[1]), helper.GetAttNull(c[3]), helper.GetAttributeAutonumber(c[5]),
							helper.GetIndexUnique(c[7]), helper.GetIndexUnique(c[9]), helper.GetIndexAttributeOrder(c[11])), c[0]);
		}
		// Hana's ATTORDER FALSE gives Descending, as above, while TRUE gives Ascending.
		assertEquals("Ascending", Helper("SAP Hana").GetIndexAttributeOrder("TRUE"));
		// PostgreSQL tells an autonumber by its type, so int4 gives False where serial gives True.
		assertEquals("False", Helper("PostgreSQL").GetAttributeAutonumber("int4"));
	}

	@Test
	void ExceptionNamesOfEachDbmsAreLeftOut()
	{
		String[][] cases = { { "PostgreSQL", "pg_class" }, { "Oracle", "BIN$x1" }, { "SQL Server", "sysdiagrams" },
				{ "SQL Server", "t_Sys_log" }, { "DB2 UDB for iSeries", "SYSTABLES" } };
		for (String[] c : cases)
		{
			DataSet dataSet = new DataSet("DVGMetadata");
			DataTable tables = new TablesDataTable("Tables");
			// TBLNAME is the first value, so the filter sees the exception name in one row and
			// CUSTOMER in the other.
			AddRow(tables, c[1], "s", "");
			AddRow(tables, "CUSTOMER", "s", "");
			dataSet.AddTable(tables);

			MetadataWriter.PrepareDataSet(dataSet, new ConnectionInfo(new String[] { "-dbms:" + c[0] }));

			assertEquals(List.of("CUSTOMER"), dataSet.GetTable("Tables").GetRows().stream().map(r -> r.GetColumn("TBLNAME")).toList(), c[1]);
		}
	}

	@Test
	void SetColumnFillsARowFromGetNewRow()
	{
		// GetNewRow gives a row whose columns exist but are empty, so SetColumn can fill one by
		// name and the rest read as empty strings.
		DataRow row = new TablesDataTable("Tables").GetNewRow();
		row.SetColumn("TBLDSC", "Customers");

		assertEquals(List.of("", "Customers"), List.of(row.GetColumn("TBLNAME"), row.GetColumn("TBLDSC")));
	}

	@Test
	void ASynonymNamesAnotherSchemaOrTable()
	{
		IQueryProvider provider = new OracleQueryProvider();

		// Names that differ only in letter case are not a synonym, while a different schema or a
		// different table name is.
		assertEquals(List.of(false, true, true), List.of(provider.IsSynonym("S", "T", "s", "t"), provider.IsSynonym("S", "T", "R", "T"),
				provider.IsSynonym("S", "T", "S", "U")));
	}

	@Test
	void InformixUrlNamesTheServer()
	{
		ConnectionInfo info = new ConnectionInfo(new String[] { "-dbms:Informix", "-driver:Informix Thin (Type 4)", "-server:h",
				"-port:9088", "-db:stores", "-ifx_server:ol_main" });

		// Server, port and database form the main part, and -ifx_server is appended as
		// informixserver.
		assertEquals("jdbc:informix-sqli://h:9088/stores:informixserver=ol_main", new InformixQueryProvider().GetConnectionString(info));
	}

	@Test
	void InformixRowsAreConverted()
	{
		DataSet dataSet = new DataSet("DVGMetadata");
		DataTable attributes = new AttributesDataTable("Attributes");
		// The asserts below show what each raw code becomes: 256 gives a not-null CHAR, 258 a
		// not-null INTEGER, 2 a nullable INTEGER, and 262 SERIAL, the only autonumber.
		DataRow notNullChar = AddRow(attributes, "o", "t", "code", "256", "256", "4", "");
		DataRow notNullInteger = AddRow(attributes, "o", "t", "qty", "258", "258", "4", "");
		DataRow nullableInteger = AddRow(attributes, "o", "t", "n", "2", "2", "4", "");
		DataRow serial = AddRow(attributes, "o", "t", "id", "262", "262", "4", "");
		dataSet.AddTable(attributes);
		DataTable columns = new IndexesColumnsDataTable("IndexColumns", false, true);
		//index parts 1 and -3: column 3 descending, column 1 ascending
		DataRow descending = AddRow(columns, "o", "t", "ix", "qty", "", "3", "3", "1", "-3", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0");
		// Only the column number differs from the row above: 1 matches the ascending part, while 3
		// matches -3 and reads Descending.
		DataRow ascending = AddRow(columns, "o", "t", "ix", "id", "", "1", "1", "1", "-3", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0");
		dataSet.AddTable(columns);

		// For Informix, ATTTYPE is converted before ATTAUTONUM is derived from it, and each
		// IndexColumns row is passed whole to the helper.
		MetadataWriter.PrepareDataSet(dataSet, new ConnectionInfo(new String[] { "-dbms:Informix" }));

		assertEquals(List.of("False", "False", "True", "False"), List.of(notNullChar.GetColumn("ATTNULL"), notNullInteger.GetColumn("ATTNULL"),
				nullableInteger.GetColumn("ATTNULL"), serial.GetColumn("ATTNULL")));
		assertEquals(List.of("CHAR", "INTEGER", "INTEGER", "SERIAL"), List.of(notNullChar.GetColumn("ATTTYPE"), notNullInteger.GetColumn("ATTTYPE"),
				nullableInteger.GetColumn("ATTTYPE"), serial.GetColumn("ATTTYPE")));
		assertEquals(List.of("False", "False", "False", "True"), List.of(notNullChar.GetColumn("ATTAUTONUM"), notNullInteger.GetColumn("ATTAUTONUM"),
				nullableInteger.GetColumn("ATTAUTONUM"), serial.GetColumn("ATTAUTONUM")));
		assertEquals(List.of("Descending", "Ascending"), List.of(descending.GetColumn("ATTORDER"), ascending.GetColumn("ATTORDER")));
	}
}
