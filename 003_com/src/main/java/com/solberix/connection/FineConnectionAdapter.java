/*
 * Adapter over an FR connection definition, looked up by name or supplied directly. It opens JDBC
 * connections, works out the schema and produces dialects. Dialects are cached across instances by
 * database name, together with the definition used to build them. A cached dialect is reused only
 * while the current definition equals that stored one; otherwise the entry is dropped and a new
 * dialect is generated, which needs a JDBC connection.
 */
package com.solberix.connection;

import com.solberix.api.dialect.DialectGeneratorManager;
import com.solberix.base.tuple.Pair;
import com.solberix.exception.EngineException;
import com.solberix.utils.StringUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.HuaWeiHiveDialect;
import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.file.ConnectionConfig;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class FineConnectionAdapter implements ConnectionAdapter {

    private final String dbName;
    private final Connection fineConnection;


    /**
     * Static and concurrent, so every adapter for the same name shares one entry.
     */
    private static final Map<String, Pair<Connection, Dialect>> DIALECT_CACHE = new ConcurrentHashMap<>();

    /**
     * The definition may be null if the name is unknown; most methods then throw EngineException.
     */
    FineConnectionAdapter(String dbName) {
        this.dbName = dbName;
        this.fineConnection = ConnectionConfig.getInstance().getConnection(dbName);
    }

    FineConnectionAdapter(String dbName, Connection fineConnection) {
        this.dbName = dbName;
        this.fineConnection = fineConnection;
    }

    @Override
    public java.sql.Connection getConnection() throws Exception {
        if (fineConnection == null) {
            throw new EngineException("get fineConnection failed : " + dbName);
        }
        return fineConnection.createConnection();
    }

    @Override
    public String getSchema() throws Exception {
        if (fineConnection == null) {
            throw new EngineException("get fineConnection failed : " + dbName);
        }
        // Getting the dialect may open and close a connection when the cache has no entry.
        Dialect dialect = getDialect();
        //华为hive特殊处理
        if (dialect instanceof HuaWeiHiveDialect) {
            // For this dialect the schema is taken from the database path in the URL instead of
            // from the connection settings.
            return getSchemaForHuaWeiHive();
        }

        if (dialect != null) {
            // The dialect decides whether the database uses schemas; only JDBC definitions can
            // supply a schema name.
            boolean hasSchema = (boolean) dialect.execute(DialectKeyConstants.CHECK_HAS_SCHEMA_KEY);
            if (hasSchema && fineConnection instanceof JDBCDatabaseConnection) {
                return ((JDBCDatabaseConnection) fineConnection).getSchema();
            }
            return "";
        }
        // When no dialect could be made, the connection definition's own hasSchema flag decides
        // instead.
        return fineConnection.hasSchema() && fineConnection instanceof JDBCDatabaseConnection ? ((JDBCDatabaseConnection) fineConnection).getSchema() : "";
    }

    public String getSchemaForHuaWeiHive() {
        if (fineConnection instanceof JDBCDatabaseConnection) {
            String url = ((JDBCDatabaseConnection) fineConnection).getURL();
            String urlWithoutParam;
            String[] split;
            String paraSplit = ";";

            if (url.contains(paraSplit)) {
                urlWithoutParam = url.substring(0, url.indexOf(paraSplit));
            } else {
                urlWithoutParam = url;
            }
            split = urlWithoutParam.split("/");
            return split[split.length - 1];
        }
        return "";
    }

    @Override
    public Dialect getDialect() throws Exception {
        Dialect dialect = getDialectFromCache();
        if (dialect != null) {
            return dialect;
        }
        // Opens a temporary connection just to detect the dialect; the finally block closes it
        // even if detection fails.
        java.sql.Connection conn = getConnection();
        try {
            return generateDialect(conn);
        } finally {
            DBUtils.close(conn);
        }
    }

    @Override
    public Dialect getDialect(java.sql.Connection connection) throws Exception {
        Dialect dialect = getDialectFromCache();
        if (dialect != null) {
            return dialect;
        }
        return generateDialect(connection);
    }


    private Dialect getDialectFromCache() {
        // Throws rather than returning null, so callers cannot treat a missing definition as a
        // cache miss.
        if (StringUtils.isEmpty(dbName) || fineConnection == null) {
            throw new EngineException("connection name is empty or get fineConnection failed : " + dbName);
        }
        Pair<Connection, Dialect> fineConnectionDialectPair = DIALECT_CACHE.get(dbName);
        // A cached dialect counts only if it was built from an equal definition, so a changed
        // connection configuration forces a new dialect.
        if (fineConnectionDialectPair != null && fineConnection.equals(fineConnectionDialectPair.getFirst())) {
            return fineConnectionDialectPair.getSecond();
        }
        // Removes both stale and empty entries so the caller regenerates.
        DIALECT_CACHE.remove(dbName);
        return null;
    }

    private Dialect generateDialect(java.sql.Connection conn) {
        String databaseType = "";
        String url = "";
        String id = "";
        if (fineConnection instanceof JDBCDatabaseConnection) {
            databaseType = Optional.ofNullable(((JDBCDatabaseConnection) fineConnection).getDatabase()).orElse("");
            url = Optional.ofNullable(((JDBCDatabaseConnection) fineConnection).getURL()).orElse("");
            id = Optional.ofNullable(((JDBCDatabaseConnection) fineConnection).getId()).orElse("");
        }
        // Detection uses the live connection together with the driver, database type and URL,
        // which default to "" for non-JDBC definitions.
        Dialect dialect = new DialectGeneratorManager().getDialect(conn, fineConnection.getDriver(), databaseType, url);
        //设置fetchSize
        int fetchSize = fineConnection.getFetchSize();
        // A fetch size of -1 means none is configured, and the dialect keeps its own setting.
        if (fetchSize != -1 && dialect != null) {
            dialect.setFetchSize(fetchSize);
            FineLoggerFactory.getLogger().info("[FineConnection] {} set fetchSize:{}", id, fetchSize);
        }
        // A null dialect is stored too, but a later lookup returns null for it and evicts it, so
        // generation is tried again.
        DIALECT_CACHE.put(dbName, new Pair<>(fineConnection, dialect));
        return dialect;
    }

    public String getUrl() {
        if (fineConnection instanceof JDBCDatabaseConnection) {
            return ((JDBCDatabaseConnection) fineConnection).getURL();
        }
        return "";
    }

    @Override
    public com.fr.data.impl.Connection getFRConnection() {
        return fineConnection;
    }
}
