/*
 * Wraps a driver Connection and forwards nearly every call to it unchanged. Only the transaction
 * and session-setting calls run inside a try, and their SQLExceptions all pass through one shared
 * filter that either drops or rethrows them. When an error is dropped, setters and commit or
 * rollback simply return, while the three guarded getters return a fixed answer. Calls outside
 * that set, such as creating savepoints, reading holdability and reading warnings, pass driver
 * errors straight to the caller.
 */
package com.fr.dp.datasource.connection.hive;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Connection to Hive that tolerates the calls the Hive JDBC driver does not support. Hive has
 * no transactions, so the driver throws "Method not supported" for auto-commit, commit,
 * rollback, read-only, isolation and similar calls that generic JDBC code makes. Those calls
 * are ignored here (and the getters report auto-commit, no isolation, not read-only); every
 * other call goes to the Hive connection unchanged.
 */
public class DPHiveJDBCConnection implements Connection {

    /**
     * The driver's own connection: every call ends up here, and this wrapper keeps no state of its
     * own.
     */
    private final Connection delegate;

    public DPHiveJDBCConnection(Connection delegate) {
        this.delegate = delegate;
    }

    /**
     * Swallows "not supported" failures and rethrows any other error.
     */
    private static void ignoreUnsupported(SQLException e) throws SQLException {
        // The standard JDBC exception type for an unsupported feature is dropped at once.
        if (e instanceof SQLFeatureNotSupportedException) {
            return;
        }
        String message = e.getMessage();
        // Drivers that report the same case as a plain SQLException are recognised by their text.
        // The message is lower-cased before the search, so "Method not supported" and "NOT
        // SUPPORTED" both match, and any other error whose message contains that phrase is dropped
        // as well.
        if (message != null && message.toLowerCase().contains("not supported")) {
            return;
        }
        // Every other failure, including one with a null message, reaches the caller unchanged.
        throw e;
    }

    @Override
    public void abort(Executor arg0) throws SQLException {
        delegate.abort(arg0);
    }

    @Override
    public void clearWarnings() throws SQLException {
        // Dropping an unsupported clear here has no effect on getWarnings, which is not guarded
        // and still returns the driver's warnings or throws its errors.
        try {
            delegate.clearWarnings();
        } catch (SQLException e) {
            // Hive has no transactions or session settings of this kind.
            ignoreUnsupported(e);
        }
    }

    @Override
    public void close() throws SQLException {
        // Closing is not guarded, so a failure to close always reaches the caller.
        delegate.close();
    }

    @Override
    public void commit() throws SQLException {
        try {
            // When the driver rejects commit, this method returns normally, so callers that commit
            // after their statements see success; the wrapper holds nothing back for a later
            // commit to apply.
            delegate.commit();
        } catch (SQLException e) {
            // Hive has no transactions or session settings of this kind.
            ignoreUnsupported(e);
        }
    }

    @Override
    public Array createArrayOf(String arg0, Object[] arg1) throws SQLException {
        return delegate.createArrayOf(arg0, arg1);
    }

    @Override
    public Blob createBlob() throws SQLException {
        return delegate.createBlob();
    }

    @Override
    public Clob createClob() throws SQLException {
        return delegate.createClob();
    }

    @Override
    public NClob createNClob() throws SQLException {
        return delegate.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return delegate.createSQLXML();
    }

    @Override
    public Statement createStatement() throws SQLException {
        // Statements come straight from the driver without a wrapper, so their own calls get none
        // of this class's filtering.
        return delegate.createStatement();
    }

    @Override
    public Statement createStatement(int arg0, int arg1, int arg2) throws SQLException {
        return delegate.createStatement(arg0, arg1, arg2);
    }

    @Override
    public Statement createStatement(int arg0, int arg1) throws SQLException {
        return delegate.createStatement(arg0, arg1);
    }

    @Override
    public Struct createStruct(String arg0, Object[] arg1) throws SQLException {
        return delegate.createStruct(arg0, arg1);
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        try {
            return delegate.getAutoCommit();
        } catch (SQLException e) {
            ignoreUnsupported(e);
            // Reached only when the filter dropped the error, since otherwise it rethrows before
            // this line. Reporting true tells generic code that no commit is needed, and a commit
            // rejected as unsupported would be dropped anyway.
            return true;
        }
    }

    @Override
    public String getCatalog() throws SQLException {
        return delegate.getCatalog();
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        return delegate.getClientInfo();
    }

    @Override
    public String getClientInfo(String arg0) throws SQLException {
        return delegate.getClientInfo(arg0);
    }

    @Override
    public int getHoldability() throws SQLException {
        // Not guarded, unlike setHoldability, so reading holdability can still fail with the
        // driver's own error.
        return delegate.getHoldability();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        return delegate.getMetaData();
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        return delegate.getNetworkTimeout();
    }

    @Override
    public String getSchema() throws SQLException {
        return delegate.getSchema();
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        try {
            return delegate.getTransactionIsolation();
        } catch (SQLException e) {
            ignoreUnsupported(e);
            // TRANSACTION_NONE is the Connection constant for no transaction support; it is
            // returned only after the filter has dropped the error.
            return TRANSACTION_NONE;
        }
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return delegate.getTypeMap();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return delegate.getWarnings();
    }

    @Override
    public boolean isClosed() throws SQLException {
        return delegate.isClosed();
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        try {
            return delegate.isReadOnly();
        } catch (SQLException e) {
            ignoreUnsupported(e);
            // False is the fallback only for a dropped error, so callers then treat the connection
            // as writable.
            return false;
        }
    }

    @Override
    public boolean isValid(int arg0) throws SQLException {
        return delegate.isValid(arg0);
    }

    @Override
    public boolean isWrapperFor(Class<?> arg0) throws SQLException {
        return delegate.isWrapperFor(arg0);
    }

    @Override
    public String nativeSQL(String arg0) throws SQLException {
        return delegate.nativeSQL(arg0);
    }

    @Override
    public CallableStatement prepareCall(String arg0, int arg1, int arg2, int arg3) throws SQLException {
        return delegate.prepareCall(arg0, arg1, arg2, arg3);
    }

    @Override
    public CallableStatement prepareCall(String arg0, int arg1, int arg2) throws SQLException {
        return delegate.prepareCall(arg0, arg1, arg2);
    }

    @Override
    public CallableStatement prepareCall(String arg0) throws SQLException {
        return delegate.prepareCall(arg0);
    }

    @Override
    public PreparedStatement prepareStatement(String arg0, int[] arg1) throws SQLException {
        return delegate.prepareStatement(arg0, arg1);
    }

    @Override
    public PreparedStatement prepareStatement(String arg0, String[] arg1) throws SQLException {
        return delegate.prepareStatement(arg0, arg1);
    }

    @Override
    public PreparedStatement prepareStatement(String arg0, int arg1, int arg2, int arg3) throws SQLException {
        return delegate.prepareStatement(arg0, arg1, arg2, arg3);
    }

    @Override
    public PreparedStatement prepareStatement(String arg0, int arg1, int arg2) throws SQLException {
        return delegate.prepareStatement(arg0, arg1, arg2);
    }

    @Override
    public PreparedStatement prepareStatement(String arg0, int arg1) throws SQLException {
        return delegate.prepareStatement(arg0, arg1);
    }

    @Override
    public PreparedStatement prepareStatement(String arg0) throws SQLException {
        return delegate.prepareStatement(arg0);
    }

    @Override
    public void releaseSavepoint(Savepoint arg0) throws SQLException {
        // Savepoint calls other than rollback are not guarded: creating or releasing a savepoint
        // can still throw the driver's error, while rollback(Savepoint) below drops it.
        delegate.releaseSavepoint(arg0);
    }

    @Override
    public void rollback() throws SQLException {
        try {
            // When a rejection is dropped, rollback returns as though it had succeeded even though
            // the driver's call failed, so callers cannot rely on it to discard work already sent.
            delegate.rollback();
        } catch (SQLException e) {
            // Hive has no transactions or session settings of this kind.
            ignoreUnsupported(e);
        }
    }

    @Override
    public void rollback(Savepoint arg0) throws SQLException {
        try {
            // The same filter applies with a savepoint target, even though setSavepoint itself is
            // not guarded and may already have thrown.
            delegate.rollback(arg0);
        } catch (SQLException e) {
            // Hive has no transactions or session settings of this kind.
            ignoreUnsupported(e);
        }
    }

    @Override
    public void setAutoCommit(boolean arg0) throws SQLException {
        try {
            // Rejections of turning auto-commit off and of turning it on are dropped alike;
            // getAutoCommit may then still report the driver's value or, if that call is also
            // unsupported, true.
            delegate.setAutoCommit(arg0);
        } catch (SQLException e) {
            // Hive has no transactions or session settings of this kind.
            ignoreUnsupported(e);
        }
    }

    @Override
    public void setCatalog(String arg0) throws SQLException {
        try {
            // An unsupported catalog switch is skipped silently, so later names resolve against
            // whatever catalog the session already had; setSchema below follows the same rule.
            delegate.setCatalog(arg0);
        } catch (SQLException e) {
            // Hive has no transactions or session settings of this kind.
            ignoreUnsupported(e);
        }
    }

    @Override
    public void setClientInfo(String arg0, String arg1) throws SQLClientInfoException {
        // Declared to throw only SQLClientInfoException, so the call is passed through without the
        // filter.
        delegate.setClientInfo(arg0, arg1);
    }

    @Override
    public void setClientInfo(Properties arg0) throws SQLClientInfoException {
        delegate.setClientInfo(arg0);
    }

    @Override
    public void setHoldability(int arg0) throws SQLException {
        try {
            delegate.setHoldability(arg0);
        } catch (SQLException e) {
            // Hive has no transactions or session settings of this kind.
            ignoreUnsupported(e);
        }
    }

    @Override
    public void setNetworkTimeout(Executor arg0, int arg1) throws SQLException {
        // Timeout settings are not guarded, so a failure reaches the caller.
        delegate.setNetworkTimeout(arg0, arg1);
    }

    @Override
    public void setReadOnly(boolean arg0) throws SQLException {
        try {
            // A dropped rejection leaves isReadOnly reporting either the driver's value or false.
            delegate.setReadOnly(arg0);
        } catch (SQLException e) {
            // Hive has no transactions or session settings of this kind.
            ignoreUnsupported(e);
        }
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        return delegate.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String arg0) throws SQLException {
        return delegate.setSavepoint(arg0);
    }

    @Override
    public void setSchema(String arg0) throws SQLException {
        try {
            delegate.setSchema(arg0);
        } catch (SQLException e) {
            // Hive has no transactions or session settings of this kind.
            ignoreUnsupported(e);
        }
    }

    @Override
    public void setTransactionIsolation(int arg0) throws SQLException {
        try {
            // A rejected isolation level is dropped, so a caller asking for, for example,
            // TRANSACTION_READ_COMMITTED gets no error, and getTransactionIsolation may still
            // answer TRANSACTION_NONE.
            delegate.setTransactionIsolation(arg0);
        } catch (SQLException e) {
            // Hive has no transactions or session settings of this kind.
            ignoreUnsupported(e);
        }
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> arg0) throws SQLException {
        delegate.setTypeMap(arg0);
    }

    @Override
    public <T> T unwrap(Class<T> arg0) throws SQLException {
        // Asked of the driver, so unwrap returns the driver's objects and bypasses this wrapper's
        // filtering; isWrapperFor above likewise answers for the driver's connection.
        return delegate.unwrap(arg0);
    }
}
