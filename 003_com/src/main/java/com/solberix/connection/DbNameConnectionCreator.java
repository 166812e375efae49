/*
 * Creates JDBC connections and dialects for one named database by delegating to a
 * ConnectionAdapter. It also keeps the catalog and charset names read once from the FR connection
 * definition. Adapter failures go through one rule: an interrupt becomes
 * OperationInterruptedException, and anything else becomes a localized
 * DBConnectionEngineException. getSchema is the exception, as it logs the failure and returns an
 * empty string. Equality and hashing depend only on the database name.
 */
package com.solberix.connection;

import com.solberix.base.charset.CharSetTranslator;
import com.solberix.base.charset.CharSetTranslatorFactory;
import com.solberix.base.datasource.ConnectionCreator;
import com.solberix.exception.DBConnectionEngineException;
import com.solberix.exception.OperationInterruptedException;
import com.solberix.perform.PerformPoint;
import com.solberix.utils.ExceptionUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.record.analyzer.EnableMetrics;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * Marked for metrics collection; create is also tagged as a CONNECTION_CREATE perform point.
 */
@EnableMetrics
public class DbNameConnectionCreator implements ConnectionCreator {

    private static final long serialVersionUID = -5867120202625980442L;
    private final String dbName;
    /**
     * Comes either from the constructor or from ConnectionAdapterFactory when none is given.
     */
    private ConnectionAdapter adapter;
    //原编码
    private String oriCharsetName;
    //新编码
    private String newCharsetName;

    /**
     * Set only for JDBC definitions; stays null otherwise, which getCatalog reports as empty.
     */
    private String catalog;


    public DbNameConnectionCreator(String dbName) {
        this(dbName, null);
    }

    public DbNameConnectionCreator(String dbName, @Nullable ConnectionAdapter adapter) {
        this.dbName = dbName;
        init(adapter);
    }

    /**
     * Runs once in the constructor, so catalog and charset names reflect the definition at that
     * moment.
     */
    private void init(ConnectionAdapter adapter) {
        if (null != adapter) {
            this.adapter = adapter;
        } else {
            this.adapter = ConnectionAdapterFactory.getAdapter(dbName);
        }
        // If the definition cannot be read, catalog and both charset names stay null.
        Optional<Connection> frConnection = getFrConnection();
        if (frConnection.isPresent()) {
            Connection conn = frConnection.get();
            if (conn instanceof JDBCDatabaseConnection) {
                catalog = ((JDBCDatabaseConnection) conn).getCatalog();
            }
            oriCharsetName = conn.getOriginalCharsetName();
            newCharsetName = conn.getNewCharsetName();
        }
    }

    @Override
    public String getDBName() {
        return dbName;
    }

    @Override
    public Optional<String> getCatalog() {
        return Optional.ofNullable(catalog);
    }

    private Optional<Connection> getFrConnection() {
        try {
            return Optional.ofNullable(adapter.getFRConnection());
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return Optional.empty();
        }
    }

    @Override
    @PerformPoint(stage = "CONNECTION_CREATE")
    public java.sql.Connection create() {
        try {
            return adapter.getConnection();
        } catch (Exception e) {
            // Interrupts are passed up as their own type so callers can stop the work instead of
            // reporting a connection error.
            if (ExceptionUtils.containsInterrupt(e)) {
                throw new OperationInterruptedException(e);
            }
            // The message is looked up from a localization key with the database name as its
            // argument.
            String locText = InterProviderFactory.getProvider().getLocText("BI-Conf-DBConnectionMsg", dbName);
            DBConnectionEngineException dbConnectionEngineException = new DBConnectionEngineException(locText, e);
            throw dbConnectionEngineException;
        }
    }


    /**
     * Unlike create and getDialect, a non-interrupt failure is logged and turns into an empty
     * schema name rather than an exception.
     */
    public String getSchema() {
        try {
            return adapter.getSchema();
        } catch (Exception e) {
            if (ExceptionUtils.containsInterrupt(e)) {
                throw new OperationInterruptedException(e);
            }
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return "";
        }
    }

    @Override
    public Dialect getDialect() {
        try {
            return adapter.getDialect();
        } catch (Exception e) {
            if (ExceptionUtils.containsInterrupt(e)) {
                throw new OperationInterruptedException(e);
            }
            String locText = InterProviderFactory.getProvider().getLocText("BI-Conf-DBConnectionMsg", dbName);
            DBConnectionEngineException dbConnectionEngineException = new DBConnectionEngineException(locText, e);
            throw dbConnectionEngineException;
        }
    }

    @Override
    public Dialect getDialect(java.sql.Connection connection) {
        try {
            return adapter.getDialect(connection);
        } catch (Exception e) {
            if (ExceptionUtils.containsInterrupt(e)) {
                throw new OperationInterruptedException(e);
            }
            String locText = InterProviderFactory.getProvider().getLocText("BI-Conf-DBConnectionMsg", dbName);
            DBConnectionEngineException dbConnectionEngineException = new DBConnectionEngineException(locText, e);
            throw dbConnectionEngineException;
        }
    }

    @Override
    public CharSetTranslator getCharSetTranslator() {
        // Builds a translator from the two charset names captured in init; either may be null.
        return CharSetTranslatorFactory.getInstance().getCharSetTranslator(oriCharsetName, newCharsetName);
    }

    public String getOriCharsetName() {
        return oriCharsetName;
    }

    public String getNewCharsetName() {
        return newCharsetName;
    }

    @Override
    public String getUrl() {
        // Only FineConnectionAdapter exposes a URL; any other adapter gives an empty string.
        if (adapter instanceof FineConnectionAdapter) {
            return ((FineConnectionAdapter) adapter).getUrl();
        }
        return "";
    }

    /**
     * Two creators are equal when their database names match, whatever adapter each holds.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DbNameConnectionCreator that = (DbNameConnectionCreator) o;

        return dbName != null ? dbName.equals(that.dbName) : that.dbName == null;
    }

    @Override
    public int hashCode() {
        return dbName != null ? dbName.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Produces JSON-like text such as {"dbName":"sales"}.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"dbName\":\"")
                .append(dbName).append('"');
        sb.append('}');
        return sb.toString();
    }

}
