/*
 * Starts a local PostgreSQL server, creates a table with a primary key and stores the server as
 * connection pg. It then asks the datasource service whether that table, given with an empty
 * schema, has a primary key. The platform database, the plug-in container and the SQL executor
 * pool are all set up before the lookup and torn down afterward.
 */
package com.fr.dp.datasource.ds;

import com.fr.config.InMemoryPlatformDB;
import com.fr.dp.datasource.container.DSContainer;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.async.SqlExecutorPool;
import com.fr.dp.datasource.executor.LocalPostgres;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.stable.db.DBContext;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * Primary keys of tables of a stored PostgreSQL connection; a table without a schema is in the
 * connection's current schema.
 */
class PostgresqlDatasourceTest {

    @Test
    void aKeyedTableWithoutSchemaHasAPrimaryKey() throws Exception {
        // When the local binaries are missing the test is skipped rather than failed.
        assumeTrue(LocalPostgres.BIN.isDirectory(), "PostgreSQL 15 binaries");
        DBContext db = InMemoryPlatformDB.start();
        DSContainer.getInstance().registerPluginTypes(Arrays.asList(PluginType.READER, PluginType.WRITER));
        DSContainer.getInstance().init();
        // The pool is started with 2 threads and shut down in the finally block.
        SqlExecutorPool.get().init(2).start();
        try (LocalPostgres pg = LocalPostgres.start();
             Connection jdbc = DriverManager.getConnection(pg.url(), "postgres", "");
             Statement statement = jdbc.createStatement()) {
            statement.execute("CREATE TABLE keyed(id int PRIMARY KEY)");
            // The name pg is what getRdbmsDatasourceByDbName and hasPk look up below.
            pg.storeAs("pg");
            // The empty schema is the case under test: the table must still be found through the
            // connection's current schema.
            DBTable table = DBTable.ofSchemaTable("", "keyed");

            assertEquals(Map.of(table, true), DatasourceService.INSTANCE.getRdbmsDatasourceByDbName("pg").hasPk("pg", List.of(table)));
        } finally {
            SqlExecutorPool.get().shutdownNow();
            InMemoryPlatformDB.stop(db);
        }
    }
}
