/*
 * Connects to OmniSci through its JDBC driver and bulk-loads each table with the same COPY
 * statement that the DuckDB backend uses.
 */
package com.lorbenex.polars.benchmark.jdbc.driver;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

/**
 * omnisci db driver
 *
 */
public class OmnisciDBDriver implements DBDriver {
    static final String JDBC_DRIVER = "com.omnisci.jdbc.OmniSciDriver";
    static final String DB_URL = "";
    static final String PROTOCOL = "binary";
    static final String USER = "";
    static final String PASS = "";

    @Override
    public void importData(Connection connection, String tableName, String dataPath) {
        try (Statement statement = connection.createStatement()) {
            // Reads dataPath/<table>.dat as '|'-separated text with no header and no quoting,
            // empty fields as NULL, and prints the returned update count.
            int execute = statement.executeUpdate(
                    "COPY " + tableName + " FROM '" + Paths.get(dataPath, tableName + ".dat") + "'" +
                            " WITH (nulls = '' , delimiter = '|' , quoted = 'false', header='false')"
            );
            System.out.println("The number of rows in table " + tableName + " is "+ execute + "\n");
        } catch (Exception e) {
            // Errors are only printed, so one failing table does not stop the others.
            System.out.printf("import table %s failed !%n", tableName);
            e.printStackTrace();
        }
    }

    @Override
    public Connection createConnection() throws Exception {
        Class.forName(JDBC_DRIVER);
        // User, password and the binary protocol are passed as connection properties rather than
        // in the URL.
        Properties pt = new Properties();
        pt.setProperty("user", USER);
        pt.setProperty("password", PASS);
        pt.setProperty("protocol", PROTOCOL);
        return DriverManager.getConnection(DB_URL, pt);
    }
}
