/*
 * Runs MetadataWriter.main end to end and reads the written out.xml back through TestSupport.
 * MySQL runs against a MariaDB server on port 3306, and DB2, DB2 for iSeries and SAP Hana run
 * against PostgreSQL databases loaded with catalog scripts from ../../stubs. Every job must give
 * the common shop catalog and the descending amount index, and each test then checks the columns
 * that differ for its DBMS.
 */
package com.evrodor;

import com.evrodor.queryproviders.HanaQueryProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import static com.evrodor.TestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**************************************************************************
 * Description:	- MetadataWriter's job for MySQL, on the MariaDB server,*
 * 				  and for DB2, DB2 for iSeries and SAP Hana, on their	  *
 * 				  stand-ins in PostgreSQL								  *
 **************************************************************************/
class MetadataWriterJobsTest
{
	/**
	 * Each test starts without the out.xml, result.jdbc or dvg_db.ini of an earlier test, so it
	 * reads only its own output and debugging stays off.
	 */
	@BeforeEach
	void Clean()
	{
		CleanWorkingDirectory();
	}

	// Loads the stand-in and the two tables into a new database and writes its catalog
	private static void RunOnStandIn(String dbms, String stub) throws Exception
	{
		// The database name is backend_ plus the script name up to its first hyphen; for example,
		// hana-sys.sql gives backend_hana, which HanaCatalogOnItsStandIn connects to again.
		String db = "backend_" + stub.substring(0, stub.indexOf('-'));
		// The script from ../../stubs runs first and SHOP second, in the same new database.
		CreatePostgreSqlDatabase(db, Files.readString(Path.of("../../stubs", stub)), SHOP);
		// Custom Driver with -jdbcclass and -jdbcurl sends the connection to PostgreSQL, while
		// -dbms alone picks the query provider and its conversions.
		MetadataWriter.main(new String[] { "-dbms:" + dbms, "-driver:Custom Driver", "-jdbcclass:org.postgresql.Driver",
				"-jdbcurl:jdbc:postgresql://localhost:5432/" + db, "-db:public", "-user:" + USER, "-pass:" + PASS, "-mdata:out.xml" });
	}

	/**
	 * orders_amount_desc covers amount DESC and customer_name a plain column, so after each DBMS's
	 * ATTORDER conversion they must read Descending and Ascending.
	 */
	private static void AssertDescendingAmount() throws Exception
	{
		List<Map<String, String>> columns = Rows("out.xml", "IndexColumns");
		assertEquals(List.of("Descending"), Values(columns, "ATTORDER", "IDXNAME", "orders_amount_desc"));
		assertEquals(List.of("Ascending"), Values(columns, "ATTORDER", "IDXNAME", "customer_name"));
	}

	@Test
	void MySqlCatalogOnMariaDb() throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/backend_test", USER, PASS);
				Statement s = c.createStatement())
		{
			// The view goes first because it reads orders, and orders is dropped together with
			// customer because its foreign key references customer.
			s.execute("DROP VIEW IF EXISTS big_orders");
			s.execute("DROP TABLE IF EXISTS orders, customer");
			// note is an enum and name carries a column comment, so that ENUMVALUES and ATTDSC can
			// be checked below; neither table gets a comment.
			s.execute("CREATE TABLE customer (id int AUTO_INCREMENT PRIMARY KEY, name varchar(40) NOT NULL COMMENT 'Full name',"
					+ " note enum('new','old') NULL, KEY customer_name (name)) ENGINE=InnoDB");
			s.execute("CREATE TABLE orders (customer_id int NOT NULL, line int NOT NULL, amount decimal(8,2), PRIMARY KEY (customer_id, line),"
					+ " UNIQUE KEY orders_amount_desc (amount DESC), CONSTRAINT fk_orders FOREIGN KEY (customer_id)"
					+ " REFERENCES customer (id) ON DELETE CASCADE) ENGINE=InnoDB");
			s.execute("CREATE VIEW big_orders AS SELECT customer_id, amount FROM orders WHERE amount > 100");
		}

		MetadataWriter.main(new String[] { "-dbms:MySQL", "-driver:mySQL JDBC Driver (Type 4)", "-server:localhost", "-port:3306",
				"-db:backend_test", "-user:" + USER, "-pass:" + PASS, "-mdata:out.xml" });

		AssertShopCatalog("out.xml");
		AssertDescendingAmount();
		// Two empty descriptions, one per table, since no MySQL table here has a comment.
		assertEquals(List.of("", ""), Values(Rows("out.xml", "Tables"), "TBLDSC"));
		List<Map<String, String>> attributes = Rows("out.xml", "Attributes");
		// Only id, the AUTO_INCREMENT column, may come out as an autonumber.
		assertEquals(List.of("id"), Values(attributes, "ATTNAME", "ATTAUTONUM", "True"));
		assertEquals(List.of("'new','old'"), Values(attributes, "ENUMVALUES", "ATTNAME", "note"));
		assertEquals(List.of("Full name"), Values(attributes, "ATTDSC", "ATTNAME", "name"));
	}

	@Test
	void Db2CatalogOnItsStandIn() throws Exception
	{
		RunOnStandIn("DB2 Universal Database", "db2-syscat.sql");

		AssertShopCatalog("out.xml");
		AssertDescendingAmount();
		assertEquals(List.of("id"), Values(Rows("out.xml", "Attributes"), "ATTNAME", "ATTAUTONUM", "True"));
		assertEquals(List.of("True"), Values(Rows("out.xml", "Indexes"), "IDXUNIQUE", "IDXNAME", "orders_pkey"));
	}

	@Test
	void Db2ForISeriesCatalogOnItsStandIn() throws Exception
	{
		RunOnStandIn("DB2 UDB for iSeries", "db2400-qsys2.sql");

		AssertShopCatalog("out.xml");
		AssertDescendingAmount();
		// For iSeries, the primary key indexes also appear in the OtherAS400 tables, and
		// orders_pkey lists both of its key columns.
		assertEquals(List.of("customer_pkey", "orders_pkey"), Values(Rows("out.xml", "OtherAS400Indexes"), "IDXNAME"));
		assertEquals(List.of("customer_id", "line"), Values(Rows("out.xml", "OtherAS400IndexColumns"), "ATTNAME", "IDXNAME", "orders_pkey"));
	}

	@Test
	void HanaCatalogOnItsStandIn() throws Exception
	{
		RunOnStandIn("SAP Hana", "hana-sys.sql");

		AssertShopCatalog("out.xml");
		AssertDescendingAmount();
		assertEquals(List.of("True"), Values(Rows("out.xml", "Indexes"), "IDXUNIQUE", "IDXNAME", "orders_pkey"));
		//The foreign keys of one table, as the synonyms read them
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/backend_hana", USER, PASS);
				ResultSet r = c.createStatement().executeQuery(new HanaQueryProvider().GetForeignKeysQuery("public", "orders")))
		{
			assertTrue(r.next());
			assertEquals("customer", r.getString("FKTBLNAME"));
		}
	}
}
