/*
 * Runs DPConnectionServiceImpl against a PostgreSQL server started from local binaries, with the
 * connection stored in an in-memory platform database. Each test starts that database, registers
 * the reader and writer plugin types and initializes the container before storing the connection
 * as "pg". Each test then stops the database in finally.
 */
package com.fr.dp.application.services.impl;

import com.fr.config.InMemoryPlatformDB;
import com.fr.dp.datasource.container.DSContainer;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.async.SqlExecutorPool;
import com.fr.dp.datasource.executor.LocalPostgres;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.domain.valueobject.FieldDdlRowResultDTO;
import com.fr.stable.db.DBContext;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * Source and target DB browsing for dev nodes: the tables of a schema of a stored PostgreSQL
 * connection are listed.
 */
class DPConnectionServiceImplTest {

    @Test
    void tablesOfASchemaAreListed() throws Exception {
        // assumeTrue marks the test as skipped instead of failed when the binaries directory is
        // absent.
        assumeTrue(LocalPostgres.BIN.isDirectory(), "PostgreSQL 15 binaries");
        DBContext db = InMemoryPlatformDB.start();
        DSContainer.getInstance().registerPluginTypes(Arrays.asList(PluginType.READER, PluginType.WRITER));
        DSContainer.getInstance().init();
        try (LocalPostgres pg = LocalPostgres.start();
             Connection jdbc = DriverManager.getConnection(pg.url(), "postgres", "");
             Statement statement = jdbc.createStatement()) {
            statement.execute("CREATE TABLE src(id int)");
            statement.execute("CREATE SCHEMA other");
            // A table in a second schema checks that listing "public" leaves out other schemas, so
            // only src is expected.
            statement.execute("CREATE TABLE other.elsewhere(id int)");
            pg.storeAs("pg");

            // The second argument is null, and only the table names are compared, in the order the
            // service returns them.
            List<String> tables = new DPConnectionServiceImpl().getTables("pg", null, "public").stream()
                    .map(table -> table.getName()).collect(Collectors.toList());

            assertEquals(List.of("src"), tables);
        } finally {
            InMemoryPlatformDB.stop(db);
        }
    }

    @Test
    void aSchemaWithoutTablesListsNone() throws Exception {
        assumeTrue(LocalPostgres.BIN.isDirectory(), "PostgreSQL 15 binaries");
        DBContext db = InMemoryPlatformDB.start();
        DSContainer.getInstance().registerPluginTypes(Arrays.asList(PluginType.READER, PluginType.WRITER));
        DSContainer.getInstance().init();
        try (LocalPostgres pg = LocalPostgres.start()) {
            pg.storeAs("pg");

            // A fresh server's public schema has no tables, so an empty list is expected rather
            // than null.
            assertEquals(List.of(), new DPConnectionServiceImpl().getTables("pg", null, "public"));
        } finally {
            InMemoryPlatformDB.stop(db);
        }
    }

    @Test
    void ddlStatementsRunInScriptOrder() throws Exception {
        assumeTrue(LocalPostgres.BIN.isDirectory(), "PostgreSQL 15 binaries");
        DBContext db = InMemoryPlatformDB.start();
        DSContainer.getInstance().registerPluginTypes(Arrays.asList(PluginType.READER, PluginType.WRITER));
        DSContainer.getInstance().init();
        // The executor pool is started with two threads before the DDL call and shut down in
        // finally.
        SqlExecutorPool.get().init(2).start();
        try (LocalPostgres pg = LocalPostgres.start()) {
            pg.storeAs("pg");
            // The script starts with a newline and puts fourteen blank lines between the
            // statements. The ALTER needs the table the CREATE makes, so every result succeeds
            // only if the statements run in script order.
            String script = "\nCREATE TABLE t(id int);" + "\n".repeat(14) + "ALTER TABLE t ADD COLUMN c int;";

            List<FieldDdlRowResultDTO> results = new DPConnectionServiceImpl().executeDdlSql("pg", script, DBTable.ofDBTable(null, "public", "t")).getResults();

            assertTrue(results.stream().allMatch(FieldDdlRowResultDTO::isSuccess));
        } finally {
            SqlExecutorPool.get().shutdownNow();
            InMemoryPlatformDB.stop(db);
        }
    }
}
