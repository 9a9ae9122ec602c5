-- Stand-in, not SAP HANA: HANA's SYS catalog views (M_TABLES, VIEWS, TABLE_COLUMNS, CONSTRAINTS...),
-- computed on PostgreSQL from its own catalog for the user's tables, so that HanaQueryProvider's
-- queries run without a HANA server. It puts its schema sys on the database's search path, where
-- HANA's public synonyms would find the unqualified INDEX_COLUMNS.
-- Load it into the PostgreSQL database to read, then run MetadataWriter with
-- "-dbms:SAP Hana" "-driver:Custom Driver" -jdbcclass:org.postgresql.Driver
-- -jdbcurl:jdbc:postgresql://localhost:5432/NAME -db:SCHEMA
CREATE SCHEMA IF NOT EXISTS sys;
DO $$ BEGIN
	EXECUTE format('ALTER DATABASE %I SET search_path = "$user", public, sys', current_database());
END $$;

CREATE OR REPLACE VIEW sys.m_tables AS
SELECT t.table_schema::text AS schema_name, t.table_name::text AS table_name
FROM information_schema.tables t
WHERE t.table_type = 'BASE TABLE' AND t.table_schema NOT IN ('pg_catalog', 'information_schema', 'sys');

CREATE OR REPLACE VIEW sys.views AS
SELECT v.table_schema::text AS schema_name, v.table_name::text AS view_name
FROM information_schema.views v
WHERE v.table_schema NOT IN ('pg_catalog', 'information_schema', 'sys');

-- Columns of tables and of views: IS_NULLABLE TRUE/FALSE
CREATE OR REPLACE VIEW sys.table_columns AS
SELECT c.table_schema::text AS schema_name, c.table_name::text AS table_name, c.column_name::text AS column_name,
	CASE c.is_nullable WHEN 'YES' THEN 'TRUE' ELSE 'FALSE' END AS is_nullable,
	upper(c.data_type) AS data_type_name, coalesce(c.character_maximum_length, c.numeric_precision, 0) AS length,
	c.numeric_scale AS scale, col_description(format('%I.%I', c.table_schema, c.table_name)::regclass, c.ordinal_position) AS comments
FROM information_schema.columns c
JOIN information_schema.tables t ON t.table_schema = c.table_schema AND t.table_name = c.table_name AND t.table_type = 'BASE TABLE'
WHERE c.table_schema NOT IN ('pg_catalog', 'information_schema', 'sys');

CREATE OR REPLACE VIEW sys.view_columns AS
SELECT c.table_schema::text AS schema_name, c.table_name::text AS view_name, c.column_name::text AS column_name,
	CASE c.is_nullable WHEN 'YES' THEN 'TRUE' ELSE 'FALSE' END AS is_nullable,
	upper(c.data_type) AS data_type_name, coalesce(c.character_maximum_length, c.numeric_precision, 0) AS length,
	c.numeric_scale AS scale, col_description(format('%I.%I', c.table_schema, c.table_name)::regclass, c.ordinal_position) AS comments
FROM information_schema.columns c
JOIN information_schema.views v ON v.table_schema = c.table_schema AND v.table_name = c.table_name;

-- Columns of the primary keys and unique constraints: IS_PRIMARY_KEY TRUE/FALSE
CREATE OR REPLACE VIEW sys.constraints AS
SELECT k.table_schema::text AS schema_name, k.table_name::text AS table_name, k.column_name::text AS column_name,
	CASE c.constraint_type WHEN 'PRIMARY KEY' THEN 'TRUE' ELSE 'FALSE' END AS is_primary_key
FROM information_schema.table_constraints c
JOIN information_schema.key_column_usage k ON k.constraint_schema = c.constraint_schema AND k.constraint_name = c.constraint_name
WHERE c.constraint_type IN ('PRIMARY KEY', 'UNIQUE') AND c.table_schema NOT IN ('pg_catalog', 'information_schema', 'sys');

-- Foreign key columns, each beside the column that it references
CREATE OR REPLACE VIEW sys.referential_constraints AS
SELECT f.table_schema::text AS schema_name, f.table_name::text AS table_name, f.column_name::text AS column_name,
	f.constraint_name::text AS constraint_name, u.table_schema::text AS referenced_schema_name,
	u.table_name::text AS referenced_table_name, u.column_name::text AS referenced_column_name
FROM information_schema.referential_constraints r
JOIN information_schema.key_column_usage f ON f.constraint_schema = r.constraint_schema AND f.constraint_name = r.constraint_name
JOIN information_schema.key_column_usage u ON u.constraint_schema = r.unique_constraint_schema
	AND u.constraint_name = r.unique_constraint_name AND u.ordinal_position = f.position_in_unique_constraint;

-- Indexes: CONSTRAINT PRIMARY KEY, UNIQUE, or NULL where duplicates are allowed
CREATE OR REPLACE VIEW sys.indexes AS
SELECT n.nspname::text AS schema_name, t.relname::text AS table_name, x.relname::text AS index_name,
	CASE WHEN i.indisprimary THEN 'PRIMARY KEY' WHEN i.indisunique THEN 'UNIQUE' END AS "constraint"
FROM pg_index i JOIN pg_class x ON x.oid = i.indexrelid JOIN pg_class t ON t.oid = i.indrelid
JOIN pg_namespace n ON n.oid = t.relnamespace
WHERE n.nspname NOT IN ('pg_catalog', 'information_schema', 'sys') AND n.nspname NOT LIKE 'pg_toast%';

-- Index columns: POSITION in the index, ASCENDING_ORDER TRUE/FALSE
CREATE OR REPLACE VIEW sys.index_columns AS
SELECT n.nspname::text AS schema_name, t.relname::text AS table_name, x.relname::text AS index_name,
	a.attname::text AS column_name, k.seq AS position,
	CASE WHEN i.indoption[k.seq - 1] & 1 = 1 THEN 'FALSE' ELSE 'TRUE' END AS ascending_order
FROM pg_index i JOIN pg_class x ON x.oid = i.indexrelid JOIN pg_class t ON t.oid = i.indrelid
JOIN pg_namespace n ON n.oid = t.relnamespace
CROSS JOIN LATERAL unnest(i.indkey::int2[]) WITH ORDINALITY AS k(attnum, seq)
JOIN pg_attribute a ON a.attrelid = i.indrelid AND a.attnum = k.attnum
WHERE n.nspname NOT IN ('pg_catalog', 'information_schema', 'sys') AND n.nspname NOT LIKE 'pg_toast%';
