/*
 * Shared fixtures for the tests: the login, the SHOP schema, the creation of PostgreSQL databases,
 * the cleaning of the working directory, and a small DOM reader for the written XML. Rows turns
 * one DataTable's rows into name-to-text maps, and Values filters one column from those maps and
 * sorts it. AssertShopCatalog combines the two to check what every MetadataWriter job must write
 * for SHOP's two tables and its view.
 */
package com.evrodor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**************************************************************************
 * Description:	- The test databases, the working directory and the XML *
 * 				  that the programs write								  *
 **************************************************************************/
class TestSupport
{
	/**
	 * One login serves the maintenance connection, every created database and the MariaDB server.
	 */
	static final String USER = "backend";
	static final String PASS = "backend";

	//Two related tables, with keys and indexes, and a view
	static final String SHOP = "CREATE TABLE customer (id serial PRIMARY KEY, name varchar(40) NOT NULL, note text);"
			+ " COMMENT ON TABLE customer IS 'Customers';"
			+ " CREATE INDEX customer_name ON customer (name);"
			+ " CREATE TABLE orders (customer_id int NOT NULL REFERENCES customer (id), line int NOT NULL, amount numeric(8,2),"
			+ " PRIMARY KEY (customer_id, line));"
			+ " CREATE UNIQUE INDEX orders_amount_desc ON orders (amount DESC);"
			+ " CREATE VIEW big_orders AS SELECT customer_id, amount FROM orders WHERE amount > 100;";

	// Creates the PostgreSQL database anew and runs the scripts in it
	static void CreatePostgreSqlDatabase(String name, String... scripts) throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres", USER, PASS);
				Statement s = c.createStatement())
		{
			// Each call recreates the database; WITH (FORCE) lets PostgreSQL drop it even while
			// sessions are still connected to it.
			s.execute("DROP DATABASE IF EXISTS " + name + " WITH (FORCE)");
			s.execute("CREATE DATABASE " + name);
		}
		// A second connection, opened to the new database, runs the scripts there; each script
		// goes through one execute call, in the order given.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + name, USER, PASS);
				Statement s = c.createStatement())
		{
			for (String script : scripts)
				s.execute(script);
		}
	}

	// Removes what an earlier run left in the working directory
	static void CleanWorkingDirectory()
	{
		// File.delete just returns false for a file that is not there, so a fresh directory needs
		// no special case.
		for (String f : new String[] { "out.xml", "result.jdbc", "dvg_db.ini", "dvg_db.log", "executequeryresultbyjdbc.xml" })
			new File(f).delete();
	}

	static String Read(String file) throws Exception
	{
		return Files.readString(Path.of(file));
	}

	// The rows of the named DataTable in the XML, each as its element names and values
	static List<Map<String, String>> Rows(String xmlFile, String tableName) throws Exception
	{
		List<Map<String, String>> rows = new ArrayList<>();
		NodeList tables = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlFile))
				.getElementsByTagName("DataTable");
		for (int i = 0; i < tables.getLength(); i++)
		{
			Element table = (Element)tables.item(i);
			// getElementsByTagName searches all descendants, so the first Name element inside a
			// DataTable is taken as its name; if several DataTables share the name, their rows are
			// merged.
			if (!table.getElementsByTagName("Name").item(0).getTextContent().equals(tableName))
				continue;
			NodeList dataRows = table.getElementsByTagName("DataRow");
			for (int j = 0; j < dataRows.getLength(); j++)
			{
				Map<String, String> row = new HashMap<>();
				// Only element children become entries, which skips the whitespace between them;
				// for example, <TBLNAME>customer</TBLNAME> maps TBLNAME to customer.
				for (Node n = dataRows.item(j).getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element)
						row.put(n.getNodeName(), n.getTextContent());
				rows.add(row);
			}
		}
		return rows;
	}

	// The values of a column, over the rows whose columns hold the given pairs of name and value
	static List<String> Values(List<Map<String, String>> rows, String column, String... where)
	{
		List<String> values = new ArrayList<>();
		for (Map<String, String> row : rows)
		{
			boolean match = true;
			for (int i = 0; i < where.length; i += 2)
				match &= where[i + 1].equals(row.get(where[i]));
			if (match)
				values.add(row.get(column));
		}
		// Natural-order sorting makes the result independent of row order, so expected lists are
		// written sorted, for example amount before customer_id.
		values.sort(null);
		return values;
	}

	// What every MetadataWriter job writes of the two tables and the view, whatever the DBMS
	static void AssertShopCatalog(String xmlFile) throws Exception
	{
		assertEquals(List.of("customer", "orders"), Values(Rows(xmlFile, "Tables"), "TBLNAME"));
		assertEquals(List.of("big_orders"), Values(Rows(xmlFile, "Views"), "VIEWNAME"));
		List<Map<String, String>> attributes = Rows(xmlFile, "Attributes");
		assertEquals(List.of("False"), Values(attributes, "ATTNULL", "OBJNAME", "customer", "ATTNAME", "name"));
		assertEquals(List.of("True"), Values(attributes, "ATTNULL", "OBJNAME", "orders", "ATTNAME", "amount"));
		assertEquals(List.of("amount", "customer_id"), Values(attributes, "ATTNAME", "OBJNAME", "big_orders"));
		// Every attribute row, of every object, must have its ATTAUTONUM converted to exactly True
		// or False.
		attributes.forEach(a -> assertTrue(a.get("ATTAUTONUM").matches("True|False")));
		assertEquals(List.of("customer_id", "line"), Values(Rows(xmlFile, "PrimaryKeys"), "ATTNAME", "TBLNAME", "orders"));
		assertEquals(List.of("customer"), Values(Rows(xmlFile, "ForeignKeys"), "FKTBLNAME", "TBLNAME", "orders", "ATTNAME", "customer_id", "FKATTNAME", "id"));
		List<Map<String, String>> indexes = Rows(xmlFile, "Indexes");
		assertEquals(List.of("False"), Values(indexes, "IDXUNIQUE", "IDXNAME", "customer_name"));
		assertEquals(List.of("True"), Values(indexes, "IDXUNIQUE", "IDXNAME", "orders_amount_desc"));
		assertEquals(List.of("amount"), Values(Rows(xmlFile, "IndexColumns"), "ATTNAME", "IDXNAME", "orders_amount_desc"));
	}
}
