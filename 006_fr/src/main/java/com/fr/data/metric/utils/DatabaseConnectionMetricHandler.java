/*
 * Static helpers that each write one log line, for a succeeded test, a failed test or a saved
 * connection, naming the connection by its getIdentity value.
 */
package com.fr.data.metric.utils;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.log.FineLoggerFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * 记录数据连接的测试与保存情况
 */
public class DatabaseConnectionMetricHandler {

    private DatabaseConnectionMetricHandler() {
    }

    /**
     * Logs the product and driver the test reached.
     */
    public static void handleSucceededTestConnection(JDBCDatabaseConnection connection, Connection conn) {
        // These stay empty when no JDBC connection is given or its metadata cannot be read, and
        // the line is still logged.
        String product = "";
        String driver = "";
        if (conn != null) {
            try {
                DatabaseMetaData meta = conn.getMetaData();
                product = meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion();
                driver = meta.getDriverName() + " " + meta.getDriverVersion();
            } catch (SQLException e) {
                // A metadata failure is kept at debug level and does not turn the succeeded test
                // into a failure.
                FineLoggerFactory.getLogger().debug(e.getMessage(), e);
            }
        }
        FineLoggerFactory.getLogger().info("[Datasource] Test connection {} succeeded, database: {}, driver: {}",
                connection.getIdentity(), product, driver);
    }

    public static void handleFailedTestConnection(JDBCDatabaseConnection connection, Connection conn, String message) {
        FineLoggerFactory.getLogger().warn("[Datasource] Test connection {} failed, driver {}: {}",
                connection.getIdentity(), connection.getDriver(), message);
    }

    public static void handleSaveConnection(JDBCDatabaseConnection connection, String message) {
        // A null message adds nothing; otherwise it is appended after a colon, so the message
        // timeout ends the line with "driver X: timeout".
        FineLoggerFactory.getLogger().info("[Datasource] Connection {} saved, driver {}{}",
                connection.getIdentity(), connection.getDriver(), message == null ? "" : ": " + message);
    }
}
