-- Stand-in, not DB2 for iSeries: the iSeries catalog views of QSYS2 (SYSTABLES, SYSCOLUMNS, SYSCST...),
-- computed on PostgreSQL from its own catalog for the user's tables, so that DB2400QueryProvider's
-- unqualified queries run without an iSeries. It puts its schema qsys2 on the database's search path.
-- Load it into the PostgreSQL database to read, then run MetadataWriter with
-- "-dbms:DB2 UDB for iSeries" "-driver:Custom Driver" -jdbcclass:org.postgresql.Driver
-- -jdbcurl:jdbc:postgresql://localhost:5432/NAME -db:SCHEMA
CREATE SCHEMA IF NOT EXISTS qsys2;
DO $$ BEGIN
	EXECUTE format('ALTER DATABASE %I SET search_path = "$user", public, qsys2', current_database());
END $$;

-- TABLE_TYPE T table, V view
CREATE OR REPLACE VIEW qsys2.systables AS
SELECT t.table_schema::text AS table_schema, t.table_name::text AS table_name,
	CASE t.table_type WHEN 'VIEW' THEN 'V' ELSE 'T' END AS table_type
FROM information_schema.tables t
WHERE t.table_schema NOT IN ('pg_catalog', 'information_schema', 'qsys2');

-- Columns: IS_NULLABLE Y/N, ORDINAL_POSITION the place in the table
CREATE OR REPLACE VIEW qsys2.syscolumns AS
SELECT c.table_schema::text AS table_schema, c.table_name::text AS table_name, c.column_name::text AS column_name,
	c.ordinal_position, CASE c.is_nullable WHEN 'YES' THEN 'Y' ELSE 'N' END AS is_nullable,
	upper(c.data_type) AS data_type, coalesce(c.character_maximum_length, c.numeric_precision, 0) AS length,
	c.numeric_scale, col_description(format('%I.%I', c.table_schema, c.table_name)::regclass, c.ordinal_position) AS long_comment,
	c.column_name::text AS column_heading, ''::text AS column_text
FROM information_schema.columns c
WHERE c.table_schema NOT IN ('pg_catalog', 'information_schema', 'qsys2');

-- DDS_TYPE: A character, P packed decimal, B binary, L date, Z timestamp
CREATE OR REPLACE VIEW qsys2.syscolumns2 AS
SELECT c.table_schema, c.table_name, c.column_name,
	CASE WHEN c.data_type IN ('NUMERIC', 'DECIMAL') THEN 'P' WHEN c.data_type IN ('SMALLINT', 'INTEGER', 'BIGINT') THEN 'B'
		WHEN c.data_type = 'DATE' THEN 'L' WHEN c.data_type LIKE 'TIMESTAMP%' THEN 'Z' ELSE 'A' END AS dds_type
FROM qsys2.syscolumns c;

-- Constraints: CONSTRAINT_TYPE PRIMARY KEY, UNIQUE, FOREIGN KEY, CHECK
CREATE OR REPLACE VIEW qsys2.syscst AS
SELECT c.constraint_schema::text AS constraint_schema, c.constraint_name::text AS constraint_name,
	c.constraint_type::text AS constraint_type, c.table_schema::text AS table_schema, c.table_name::text AS table_name
FROM information_schema.table_constraints c
WHERE c.table_schema NOT IN ('pg_catalog', 'information_schema', 'qsys2');

-- Key columns of the constraints: ORDINAL_POSITION in the key, COLUMN_POSITION in the table
CREATE OR REPLACE VIEW qsys2.syskeycst AS
SELECT k.constraint_schema::text AS constraint_schema, k.constraint_name::text AS constraint_name,
	k.table_schema::text AS table_schema, k.table_name::text AS table_name, k.column_name::text AS column_name,
	k.ordinal_position, c.ordinal_position AS column_position
FROM information_schema.key_column_usage k
JOIN information_schema.columns c ON c.table_schema = k.table_schema AND c.table_name = k.table_name
	AND c.column_name = k.column_name;

CREATE OR REPLACE VIEW qsys2.syscstcol AS
SELECT k.constraint_schema, k.constraint_name, k.table_schema, k.table_name, k.column_name
FROM qsys2.syskeycst k;

CREATE OR REPLACE VIEW qsys2.sysrefcst AS
SELECT r.constraint_schema::text AS constraint_schema, r.constraint_name::text AS constraint_name,
	r.unique_constraint_schema::text AS unique_constraint_schema, r.unique_constraint_name::text AS unique_constraint_name
FROM information_schema.referential_constraints r;

-- Indexes made with CREATE INDEX (a constraint's index is not one): IS_UNIQUE U unique, D duplicates allowed
CREATE OR REPLACE VIEW qsys2.sysindexes AS
SELECT n.nspname::text AS index_schema, x.relname::text AS index_name, n.nspname::text AS table_schema,
	t.relname::text AS table_name, CASE WHEN i.indisunique THEN 'U' ELSE 'D' END AS is_unique
FROM pg_index i JOIN pg_class x ON x.oid = i.indexrelid JOIN pg_class t ON t.oid = i.indrelid
JOIN pg_namespace n ON n.oid = t.relnamespace
WHERE n.nspname NOT IN ('pg_catalog', 'information_schema', 'qsys2') AND n.nspname NOT LIKE 'pg_toast%'
	AND NOT EXISTS (SELECT 1 FROM pg_constraint c WHERE c.conindid = i.indexrelid AND c.conrelid = i.indrelid);

-- Index keys: ORDINAL_POSITION in the index, ORDERING A/D
CREATE OR REPLACE VIEW qsys2.syskeys AS
SELECT n.nspname::text AS index_schema, x.relname::text AS index_name, a.attname::text AS column_name,
	k.seq AS ordinal_position, CASE WHEN i.indoption[k.seq - 1] & 1 = 1 THEN 'D' ELSE 'A' END AS ordering
FROM pg_index i JOIN pg_class x ON x.oid = i.indexrelid JOIN pg_namespace n ON n.oid = x.relnamespace
CROSS JOIN LATERAL unnest(i.indkey::int2[]) WITH ORDINALITY AS k(attnum, seq)
JOIN pg_attribute a ON a.attrelid = i.indrelid AND a.attnum = k.attnum
WHERE n.nspname NOT IN ('pg_catalog', 'information_schema', 'qsys2') AND n.nspname NOT LIKE 'pg_toast%';
