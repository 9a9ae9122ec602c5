-- Stand-in, not DB2: DB2 Universal Database's SYSCAT catalog views, computed on PostgreSQL from its
-- own catalog for the user's tables, so that DB2QueryProvider's queries run without a DB2 server.
-- Load it into the PostgreSQL database to read, then run MetadataWriter with
-- "-dbms:DB2 Universal Database" "-driver:Custom Driver" -jdbcclass:org.postgresql.Driver
-- -jdbcurl:jdbc:postgresql://localhost:5432/NAME
CREATE SCHEMA IF NOT EXISTS syscat;

CREATE OR REPLACE VIEW syscat.tables AS
SELECT t.table_schema::text AS tabschema, t.table_name::text AS tabname
FROM information_schema.tables t
WHERE t.table_type = 'BASE TABLE' AND t.table_schema NOT IN ('pg_catalog', 'information_schema', 'syscat');

CREATE OR REPLACE VIEW syscat.views AS
SELECT v.table_schema::text AS viewschema, v.table_name::text AS viewname
FROM information_schema.views v
WHERE v.table_schema NOT IN ('pg_catalog', 'information_schema', 'syscat');

-- Columns of tables and views: NULLS and IDENTITY Y/N, KEYSEQ the place in the primary key
CREATE OR REPLACE VIEW syscat.columns AS
SELECT c.table_schema::text AS tabschema, c.table_name::text AS tabname, c.column_name::text AS colname,
	upper(c.data_type) AS typename,
	coalesce(c.character_maximum_length, c.numeric_precision, 0) AS length, coalesce(c.numeric_scale, 0) AS scale,
	CASE c.is_nullable WHEN 'YES' THEN 'Y' ELSE 'N' END AS nulls,
	CASE WHEN c.is_identity = 'YES' OR c.column_default LIKE 'nextval(%' THEN 'Y' ELSE 'N' END AS identity,
	col_description(format('%I.%I', c.table_schema, c.table_name)::regclass, c.ordinal_position) AS remarks,
	k.ordinal_position AS keyseq
FROM information_schema.columns c
LEFT JOIN information_schema.table_constraints p ON p.table_schema = c.table_schema
	AND p.table_name = c.table_name AND p.constraint_type = 'PRIMARY KEY'
LEFT JOIN information_schema.key_column_usage k ON k.constraint_schema = p.constraint_schema
	AND k.constraint_name = p.constraint_name AND k.column_name = c.column_name
WHERE c.table_schema NOT IN ('pg_catalog', 'information_schema', 'syscat');

-- Foreign keys, each with the name of the parent key
CREATE OR REPLACE VIEW syscat."references" AS
SELECT r.constraint_name::text AS constname, f.table_schema::text AS tabschema, f.table_name::text AS tabname,
	r.unique_constraint_name::text AS refkeyname, u.table_schema::text AS reftabschema, u.table_name::text AS reftabname
FROM information_schema.referential_constraints r
JOIN information_schema.table_constraints f ON f.constraint_schema = r.constraint_schema AND f.constraint_name = r.constraint_name
JOIN information_schema.table_constraints u ON u.constraint_schema = r.unique_constraint_schema
	AND u.constraint_name = r.unique_constraint_name;

-- Columns of the primary, unique and foreign keys
CREATE OR REPLACE VIEW syscat.keycoluse AS
SELECT k.constraint_name::text AS constname, k.table_schema::text AS tabschema, k.table_name::text AS tabname,
	k.column_name::text AS colname, k.ordinal_position AS colseq
FROM information_schema.key_column_usage k;

-- Indexes: UNIQUERULE P primary, U unique, D duplicates allowed
CREATE OR REPLACE VIEW syscat.indexes AS
SELECT n.nspname::text AS indschema, x.relname::text AS indname, n.nspname::text AS tabschema, t.relname::text AS tabname,
	CASE WHEN i.indisprimary THEN 'P' WHEN i.indisunique THEN 'U' ELSE 'D' END AS uniquerule
FROM pg_index i JOIN pg_class x ON x.oid = i.indexrelid JOIN pg_class t ON t.oid = i.indrelid
JOIN pg_namespace n ON n.oid = t.relnamespace
WHERE n.nspname NOT IN ('pg_catalog', 'information_schema', 'syscat') AND n.nspname NOT LIKE 'pg_toast%';

-- Index columns: COLSEQ the place in the index, COLORDER A/D
CREATE OR REPLACE VIEW syscat.indexcoluse AS
SELECT n.nspname::text AS indschema, x.relname::text AS indname, a.attname::text AS colname, k.seq AS colseq,
	CASE WHEN i.indoption[k.seq - 1] & 1 = 1 THEN 'D' ELSE 'A' END AS colorder
FROM pg_index i JOIN pg_class x ON x.oid = i.indexrelid JOIN pg_namespace n ON n.oid = x.relnamespace
CROSS JOIN LATERAL unnest(i.indkey::int2[]) WITH ORDINALITY AS k(attnum, seq)
JOIN pg_attribute a ON a.attrelid = i.indrelid AND a.attnum = k.attnum
WHERE n.nspname NOT IN ('pg_catalog', 'information_schema', 'syscat') AND n.nspname NOT LIKE 'pg_toast%';
