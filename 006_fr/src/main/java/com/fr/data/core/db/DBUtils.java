/*
 * Closes JDBC connections, statements and result sets while only logging SQLExceptions. It also
 * spots stored-procedure calls with a regular expression, reads the column labels of a query run
 * through a Dialect, and re-decodes strings between charsets.
 */
package com.fr.data.core.db;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Pattern;

/**
 * JDBC资源的关闭与常用辅助方法
 */
public class DBUtils {

    /**
     * Optional "{", optional "? =", then call, exec or execute followed by whitespace; case is
     * ignored and DOTALL lets the rest span lines.
     */
    private static final Pattern PROCEDURE_PATTERN = Pattern.compile("^\\s*(\\{\\s*)?(\\?\\s*=\\s*)?(call|exec|execute)\\s+.*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private DBUtils() {
    }

    /**
     * The close overloads forward to the named methods and, like them, accept null.
     */
    public static void close(Connection connection) {
        closeConnection(connection);
    }

    public static void close(Statement statement) {
        closeStatement(statement);
    }

    public static void close(ResultSet resultSet) {
        closeResultSet(resultSet);
    }

    public static void closeConnection(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            // A connection that is already closed is not closed again.
            if (!connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            // Close failures are logged and swallowed, so cleanup in a finally block does not
            // replace an earlier exception.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static void closeStatement(Statement statement) {
        if (statement == null) {
            return;
        }
        try {
            statement.close();
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static void closeResultSet(ResultSet resultSet) {
        if (resultSet == null) {
            return;
        }
        try {
            resultSet.close();
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * True for a call of a stored procedure: "{call p(?)}", "{? = call f()}", "call p", "exec p".
     */
    public static boolean isProcedure(String sql) {
        // For example, "{? = call f(?)}" and "exec p" match, "select * from t" does not, and null
        // gives false.
        return sql != null && PROCEDURE_PATTERN.matcher(sql).matches();
    }

    /**
     * Runs the select and returns the column names of its result set.
     */
    public static String[] checkInColumnNames(Connection connection, Dialect dialect, String sql) throws SQLException {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            // The statement is created and run through the dialect so its fetch size and execution
            // rules apply; the query really runs.
            statement = dialect.createStatement(connection, sql);
            resultSet = dialect.executeQuery(statement, sql, connection);
            ResultSetMetaData metaData = resultSet.getMetaData();
            int count = metaData.getColumnCount();
            String[] names = new String[count];
            for (int i = 0; i < count; i++) {
                // Labels are read rather than names, so "a AS total" yields "total"; JDBC numbers
                // columns from 1.
                names[i] = metaData.getColumnLabel(i + 1);
            }
            return names;
        } finally {
            // The result set is closed before its statement, and the connection belongs to the
            // caller and stays open.
            closeResultSet(resultSet);
            closeStatement(statement);
        }
    }

    /**
     * Re-decodes a string read with the wrong charset: its bytes in originalCharsetName are read as newCharsetName.
     */
    public static String changeCharset(String value, String originalCharsetName, String newCharsetName) {
        // A null value or a blank charset name returns the value unchanged, and so does an unknown
        // charset after it is logged.
        if (value == null || StringUtils.isBlank(originalCharsetName) || StringUtils.isBlank(newCharsetName)) {
            return value;
        }
        try {
            return new String(value.getBytes(originalCharsetName), newCharsetName);
        } catch (UnsupportedEncodingException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return value;
        }
    }
}
