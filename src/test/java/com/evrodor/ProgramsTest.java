/*
 * Runs MetadataWriter, DBExecuteQueryProvider and Version through their main methods against one
 * PostgreSQL database holding SHOP, which is created once for the class. The tests check the files
 * each program leaves in the working directory. Every test starts from a cleaned directory, so any
 * ini, log, error or result file it finds was written by its own run.
 */
package com.evrodor;

import com.evrodor.queryproviders.DBExecuteQueryProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.evrodor.TestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**************************************************************************
 * Description:	- The three programs, run through their main against	  *
 * 				  the PostgreSQL server									  *
 **************************************************************************/
class ProgramsTest
{
	private static final String DB = "backend_pg";

	/**
	 * Appends the test's own arguments after the shared connection arguments; the password is left
	 * to each caller so that one test can pass a wrong one.
	 */
	private static String[] Args(String... more)
	{
		String[] connection = { "-dbms:PostgreSQL", "-driver:PostgreSQL JDBC Driver (Type 4)", "-server:localhost", "-port:5432",
				"-db:" + DB, "-user:" + USER };
		String[] args = new String[connection.length + more.length];
		System.arraycopy(connection, 0, args, 0, connection.length);
		System.arraycopy(more, 0, args, connection.length, more.length);
		return args;
	}

	@BeforeAll
	static void CreateDatabase() throws Exception
	{
		CreatePostgreSqlDatabase(DB, SHOP);
	}

	@BeforeEach
	void Clean()
	{
		CleanWorkingDirectory();
	}

	@Test
	void MetadataWriterWritesThePostgreSqlCatalog() throws Exception
	{
		// A stale error file must be deleted by the run itself, as the last assertion checks.
		Files.writeString(Path.of("result.jdbc"), "left by an earlier run");

		MetadataWriter.main(Args("-pass:" + PASS, "-mdata:out.xml"));

		AssertShopCatalog("out.xml");
		assertEquals(List.of("Customers"), Values(Rows("out.xml", "Tables"), "TBLDSC", "TBLNAME", "customer"));
		// No element text may start with pg_, since pg_ objects are among the PostgreSQL
		// provider's exception names.
		assertFalse(Read("out.xml").contains(">pg_"), "no pg_* catalog object");
		// With no ini present, the run leaves one holding only DEBUG=FALSE, and with debugging off
		// it writes no log.
		assertEquals("DEBUG=FALSE", Read("dvg_db.ini").trim());
		assertFalse(new File("dvg_db.log").exists());
		assertFalse(new File("result.jdbc").exists());
	}

	@Test
	void MetadataWriterLeavesTheServerErrorOfAFailedConnection() throws Exception
	{
		// A wrong password fails the connection, so there are no Tables rows and the error file
		// carries the server's message.
		MetadataWriter.main(Args("-pass:wrong", "-mdata:out.xml"));

		assertTrue(Rows("out.xml", "Tables").isEmpty());
		assertTrue(Read("result.jdbc").contains("password authentication failed"), Read("result.jdbc"));
	}

	@Test
	void DebugWritesTheConnectionAndTheStepsToTheLog() throws Exception
	{
		// The leading blank line checks that DEBUG is found when it is not on the first line.
		Files.writeString(Path.of("dvg_db.ini"), "\nDEBUG=TRUE\n");

		MetadataWriter.main(Args("-pass:" + PASS, "-mdata:out.xml"));

		String log = Read("dvg_db.log");
		assertTrue(log.contains("\tDBMS: PostgreSQL") && log.contains("\tDatabase: " + DB), log);
		assertTrue(log.contains("Loading Tables...") && log.contains("Loading Indexes Attributes...") && log.contains("Connection Closed"), log);
	}

	@Test
	void ALogThatCannotBeCreatedLeavesTheRunGoing() throws Exception
	{
		Files.writeString(Path.of("dvg_db.ini"), "DEBUG=TRUE\n");
		// A directory with the log file's name keeps the log from being created, yet the catalog
		// is still written in full.
		Files.createDirectory(Path.of("dvg_db.log"));

		MetadataWriter.main(Args("-pass:" + PASS, "-mdata:out.xml"));

		AssertShopCatalog("out.xml");
	}

	@Test
	void ExecuteQueryWritesTheRowsWithTheirColumnNames() throws Exception
	{
		DBExecuteQueryProvider.main(Args("-pass:" + PASS, "-query:SELECT 1 AS n, 'a<b & c>d' AS t UNION ALL SELECT 2, 'x'"));

		String xml = Read("executequeryresultbyjdbc.xml");
		// RowCount counts the two data rows, and Column1 carries the second column: first its name
		// t, then its values, with <, & and > escaped.
		assertTrue(xml.contains("<RowCount>2</RowCount>") && xml.contains("<Column1>t</Column1>"), xml);
		assertTrue(xml.contains("<Column1>a&lt;b &amp; c&gt;d</Column1>") && xml.contains("<Column1>x</Column1>"), xml);
		assertFalse(new File("result.jdbc").exists());
	}

	@Test
	void ExecuteQueryLeavesTheErrorOfAFailedQuery() throws Exception
	{
		DBExecuteQueryProvider.main(Args("-pass:" + PASS, "-query:SELECT nothere FROM customer"));

		assertTrue(Read("result.jdbc").contains("column \"nothere\" does not exist"), Read("result.jdbc"));
	}

	@Test
	void VersionPrintsItsVersionAndWaitsForAKey() throws Exception
	{
		InputStream in = System.in;
		PrintStream out = System.out;
		// Two bytes are supplied and one must remain, so Version reads exactly one key.
		ByteArrayInputStream key = new ByteArrayInputStream("xy".getBytes());
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The streams are swapped only inside try and restored in finally, so a failure in Version
		// cannot leave later tests with the captured streams.
		try
		{
			System.setIn(key);
			System.setOut(new PrintStream(printed));
			Version.main(new String[0]);
		}
		finally
		{
			System.setIn(in);
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Version 1.3.4.2") && printed.toString().contains("Press any key"), printed.toString());
		assertEquals(1, key.available(), "one key read");
	}
}
