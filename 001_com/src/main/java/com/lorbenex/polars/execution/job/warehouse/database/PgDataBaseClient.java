/*
 * Opens JDBC connections by loading the PostgreSQL driver class and then asking DriverManager for
 * a connection.
 */
package com.lorbenex.polars.execution.job.warehouse.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class PgDataBaseClient implements DataBaseClient {
    @Override
    public Connection getConnection(String url, String usr, String password) {
        Connection connection;

        try {
            // Loading the class lets the driver register itself with DriverManager before the
            // connection request.
            Class.forName("org.postgresql.Driver");
            connection = DriverManager.getConnection(url, usr, password);
        } catch (ClassNotFoundException | SQLException e) {
            // A missing driver and a refused connection both become one unchecked exception with a
            // fixed message.
            throw new RuntimeException(this.getClass().getSimpleName() + "get database connection failed");
        }
        return connection;
    }
}
