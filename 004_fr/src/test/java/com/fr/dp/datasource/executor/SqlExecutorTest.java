/*
 * Starts the platform's in-memory configuration database, the data source registry and a
 * two-thread SQL executor pool, then starts a throwaway PostgreSQL through LocalPostgres. Tables
 * are created and filled over plain JDBC, the server is stored as the platform connection "pg",
 * and SqlExecutor runs a script against that name. The result is read back over the same JDBC
 * statement. The finally block stops the pool and the platform database even when the server or a
 * statement fails.
 */
package com.fr.dp.datasource.executor;

import com.fr.config.InMemoryPlatformDB;
import com.fr.dp.datasource.container.DSContainer;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.async.SqlExecutorPool;
import com.fr.stable.db.DBContext;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * A published work's SQL node, run by hand or by a time plan: its script runs on the
 * stored PostgreSQL connection and leaves exactly the selected rows in the target table.
 */
class SqlExecutorTest {

    @Test
    void sqlNodeMovesTheSelectedRows() throws Exception {
        // On machines without the binaries, the test is skipped rather than failed.
        assumeTrue(LocalPostgres.BIN.isDirectory(), "PostgreSQL 15 binaries");
        DBContext db = InMemoryPlatformDB.start();
        DSContainer.getInstance().registerPluginTypes(Arrays.asList(PluginType.READER, PluginType.WRITER));
        DSContainer.getInstance().init();
        // The pool must be started before the executor runs.
        SqlExecutorPool.get().init(2).start();
        try (LocalPostgres pg = LocalPostgres.start();
             Connection jdbc = DriverManager.getConnection(pg.url(), "postgres", "");
             Statement statement = jdbc.createStatement()) {
            statement.execute("CREATE TABLE src(id int, amount numeric(10,2))");
            statement.execute("INSERT INTO src VALUES (1,10.5),(2,20),(3,30.25),(4,40),(5,55.55)");
            statement.execute("CREATE TABLE tgt(id int)");
            // storeAs needs an open configuration store, which InMemoryPlatformDB.start provided
            // above.
            pg.storeAs("pg");

            // The executor gets only the connection name, so it must find the stored connection to
            // reach the server.
            new SqlExecutor("pg", "INSERT INTO tgt SELECT id FROM src WHERE amount > 15").execute();

            List<Integer> ids = new ArrayList<>();
            try (ResultSet rows = statement.executeQuery("SELECT id FROM tgt ORDER BY id")) {
                while (rows.next()) {
                    ids.add(rows.getInt(1));
                }
            }
            // Amounts above 15 are 20, 30.25, 40 and 55.55, giving ids 2 to 5; id 1, with 10.5,
            // stays out.
            assertEquals(List.of(2, 3, 4, 5), ids);
        } finally {
            SqlExecutorPool.get().shutdownNow();
            InMemoryPlatformDB.stop(db);
        }
    }
}
