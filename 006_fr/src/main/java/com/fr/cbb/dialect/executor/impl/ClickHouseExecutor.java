/*
 * Runs queries through a statement that is forward-only and read-only, and ties the statement's
 * lifetime to the result set it returns.
 */
package com.fr.cbb.dialect.executor.impl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * ClickHouse只支持只进只读的结果集，也没有事务
 */
public class ClickHouseExecutor {

    public Statement createStatement(Connection connection) throws SQLException {
        return connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public ResultSet executeQuery(Connection connection, String sql) throws SQLException {
        Statement statement = createStatement(connection);
        try {
            ResultSet resultSet = statement.executeQuery(sql);
            // Tells the statement to close itself once the returned result set is closed, since
            // the caller gets only the result set and cannot reach the statement.
            statement.closeOnCompletion();
            return resultSet;
        } catch (SQLException | RuntimeException e) {
            // On failure no result set reaches the caller, so the statement is closed here before
            // the exception is rethrown unchanged.
            statement.close();
            throw e;
        }
    }
}
