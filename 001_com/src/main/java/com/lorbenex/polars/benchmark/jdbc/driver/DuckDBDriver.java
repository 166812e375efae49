/*
 * Connects to an embedded DuckDB database file and bulk-loads each table with COPY.
 */
package com.lorbenex.polars.benchmark.jdbc.driver;

import com.lorbenex.polars.benchmark.BenchmarkConf;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * duck db driver
 *
 */
public class DuckDBDriver implements DBDriver{
    public static final String JDBC_DRIVER = "org.duckdb.DuckDBDriver";
    public static final String DB_URL = "jdbc:duckdb:";

    @Override
    public void importData(Connection connection, String tableName, String dataPath) {
        try (Statement statement = connection.createStatement()) {
            // Loads dataPath/<table>.dat as '|'-separated text with no header and no quoting,
            // reading empty fields as NULL; the update count is the number of rows loaded.
            int execute = statement.executeUpdate(
                    "COPY " + tableName + " FROM '" + Paths.get(dataPath, tableName + ".dat") + "'" +
                            " WITH (nulls = '' , delimiter = '|' , quoted = 'false', header='false')"
            );
            System.out.println("The number of rows in table " + tableName + " is "+ execute + "\n");
        } catch (Exception e) {
            // Failures are printed, not rethrown, so the caller goes on to the next table.
            System.out.printf("import table %s failed !%n", tableName);
            e.printStackTrace();
        }
    }

    @Override
    public Connection createConnection() throws Exception {
        Class.forName(JDBC_DRIVER);
        // The database file is duck.db in the configured home folder, e.g.
        // jdbc:duckdb:/data/bench/duck.db.
        return DriverManager.getConnection(DB_URL + Paths.get(BenchmarkConf.getHome(), "duck.db"));
    }
}
