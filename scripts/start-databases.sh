#!/usr/bin/env bash
# Installs where needed and starts the database servers that the tests use, on this machine only:
# PostgreSQL on localhost:5432 and MariaDB (which speaks MySQL's protocol) on localhost:3306,
# each with the test login backend/backend and the MariaDB database backend_test.
# Run it as root.
set -eu

if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1 || ! command -v mariadbd >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql mariadb-server >/dev/null
fi

# PostgreSQL: a cluster, started, and a login that may create the test databases
if [ -z "$(pg_lsclusters -h)" ]; then
	pg_createcluster "$(ls /usr/lib/postgresql | sort -n | tail -n 1)" main
fi
service postgresql start
su postgres -c "psql -qc \"DO \\\$\\\$ BEGIN
	IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'backend') THEN
		CREATE ROLE backend LOGIN CREATEDB PASSWORD 'backend';
	END IF;
END \\\$\\\$\""

# MariaDB: started, with the test login and database
service mariadb start
mariadb -e "CREATE USER IF NOT EXISTS 'backend'@'localhost' IDENTIFIED BY 'backend';
	CREATE USER IF NOT EXISTS 'backend'@'127.0.0.1' IDENTIFIED BY 'backend';
	CREATE DATABASE IF NOT EXISTS backend_test;
	GRANT ALL ON backend_test.* TO 'backend'@'localhost';
	GRANT ALL ON backend_test.* TO 'backend'@'127.0.0.1';"
