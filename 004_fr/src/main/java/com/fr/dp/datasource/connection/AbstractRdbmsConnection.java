/*
 * JDBC-backed connection base that ties a connection name to a registered relational datasource.
 * It lazily resolves the database product info and SQL dialect from a live connection. Capability
 * checks such as upsert, primary keys and comments delegate to the dialect, so whichever runs
 * first triggers that lookup. Schema defaults and integration status come from the named
 * connection in ConnectionConfig. getConnectionInfo gathers all of these into one value object.
 */
package com.fr.dp.datasource.connection;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.container.DSContainer;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBSchema;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.util.ConnectionUtils;
import com.fr.dp.domain.valueobject.ConnectionInfo;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.file.ConnectionConfig;
import com.fr.stable.fun.impl.DataSourceDriverLoaderUtils;
import com.fr.third.guava.collect.Maps;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractRdbmsConnection implements DPRdbmsConnection {

    /**
     * Looked up once in the constructor by type; null when the type has no registered datasource.
     */
    protected final RdbmsDatasource datasource;
    protected final String datasourceType;
    protected final String dbName;
    /**
     * dbProductInfo and dialect stay null until initDatabaseMetaInfo runs, and the getters below
     * trigger that on first use.
     */
    @Nullable
    protected DatabaseProductInfo dbProductInfo;
    @Nullable
    protected DPDialect dialect;

    protected AbstractRdbmsConnection(String datasourceType, String dbName) {
        this.datasource = (RdbmsDatasource) DSContainer.getInstance().getDatasourceMap().get(datasourceType);
        this.datasourceType = datasourceType;
        this.dbName = dbName;
    }

    /**
     * 读取并保存数据库产品信息和方言，读取失败时使用默认值
     */
    public void initDatabaseMetaInfo() {
        // The connection is opened only to read metadata and is closed by try-with-resources
        // before the method returns.
        try (Connection connection = getConnection()) {
            dbProductInfo = this.datasource.getDatabaseProductInfo(connection);

            dialect = this.datasource.getDialect(dbProductInfo);

            DPLogger.getLogger().debug("get connection {} db product name is {}, db version is {}, dialect is {}, detail version is {}",
                    dbName,
                    dbProductInfo.getProductName(),
                    dbProductInfo.getProductVersion(),
                    dialect.getClass().getSimpleName(),
                    dbProductInfo.getDetailVersion());
        } catch (FineDPException fineDPException) {
            // FineDPException is rethrown unchanged. Any other failure falls back to UNKNOWN
            // product info and the datasource's default dialect.
            throw fineDPException;
        } catch (Exception e) {
            DPLogger.getLogger().error("get connection " + dbName + " db product info error", e);
            this.dbProductInfo = DatabaseProductInfo.UNKNOWN;
            // After the fallback both fields are non-null, so later getters do not retry the
            // lookup.
            this.dialect = datasource.getDefaultDialect();
        }
    }

    @Override
    public String getDatasourceType() {
        return datasourceType;
    }

    @Override
    public String getDBName() {
        return dbName;
    }

    @Override
    public Map<String, String> getProperties() {
        // Returns a fresh empty map on each call, which createTableSql merges into the caller's
        // map.
        return Maps.newHashMap();
    }

    @Override
    public Connection getConnection(Map<String, String> extraProperties) {
        // extraProperties is ignored here; a subclass that needs it must override this method.
        return getConnection();
    }

    @Override
    public RdbmsDatasource getDatasource() {
        return datasource;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends DPDialect> T getDialect() {
        if (dialect == null) {
            initDatabaseMetaInfo();
        }
        // The unchecked cast lets callers receive a dialect subtype; asking for the wrong subtype
        // fails with ClassCastException at the call site.
        return (T) dialect;
    }

    @Override
    public DatabaseProductInfo getDatabaseProductInfo() {
        if (dbProductInfo == null) {
            initDatabaseMetaInfo();
        }
        return dbProductInfo;
    }

    @Override
    public List<String> getSchemas() {
        return datasource.getSchemas(this);
    }

    @Override
    public DBSchema getDatabaseSchema() {
        // Reads the saved connection definition by name instead of opening a JDBC connection, and
        // the casts below assume it is a JDBCDatabaseConnection.
        com.fr.data.impl.Connection connection = ConnectionConfig.getInstance().getConnection(dbName);
        return new DBSchema(this.datasource.getDefaultDatabase((JDBCDatabaseConnection) connection),
                this.datasource.getDefaultSchema((JDBCDatabaseConnection) connection));
    }

    @Override
    public String getSchema() {
        // Opens a new connection just to read its current schema. A SQLException becomes a
        // FineDPException with GET_SCHEMA_ERROR.
        try (Connection connection = this.getConnection()) {
            return connection.getSchema();
        } catch (SQLException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.GET_SCHEMA_ERROR, e);
        }
    }


    @Override
    public boolean available() {
        // Starts true only when there are no driver classes. Otherwise it becomes true once any
        // driver class loads: with drivers [A, B], where only B loads, the result is true.
        boolean available = datasource.getDriverClasses().length == 0;

        for (String driverClass : datasource.getDriverClasses()) {
            try {
                // The type-specific class loader is used when present; without it, the class is
                // loaded through the driver source.
                ClassLoader classLoader = DataSourceDriverLoaderUtils.getClassLoader(datasourceType, "");
                if (classLoader != null) {
                    classLoader.loadClass(driverClass);
                } else {
                    DataSourceDriverLoaderUtils.classForName(driverClass, this.getDriverSource());
                }
                // A driver that is not found skips this assignment, and the loop goes on to the
                // remaining drivers.
                available = true;
            } catch (ClassNotFoundException ignore) {
            }
        }

        // Both the datasource's own availability and the driver check must hold.
        return datasource.available() && available;
    }

    @Override
    public boolean isSupportedUpsert() {
        return this.getDialect().isSupportedUpsert();
    }

    @Override
    public boolean isSupportedPK() {
        return this.getDialect().isSupportedPK();
    }

    @Override
    public boolean isSupportTableComment() {
        return this.getDialect().isSupportTableComment();
    }

    @Override
    public boolean isSupportColumnComment() {
        return this.getDialect().isSupportColumnComment();
    }

    @Override
    public boolean completelyIntegrated() {
        // A missing definition, or one that is not JDBC, counts as not fully integrated.
        com.fr.data.impl.Connection connection = ConnectionConfig.getInstance().getConnection(dbName);
        if (connection instanceof JDBCDatabaseConnection) {
            return this.datasource.completedIntegrated((JDBCDatabaseConnection) connection);
        }
        return false;
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName) {
        // Passes a new mutable map because the three-argument form writes into it.
        return createTableSql(columns, tableName, Maps.newHashMap());
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        // Merges in order, so product-info properties override connection properties on the same
        // key, and both override the caller's entries. The caller's map is modified in place.
        properties.putAll(getProperties());
        properties.putAll(getDatabaseProductInfo().getProperties());
        return getDialect().createTableSql(columns, tableName, properties);
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        DatabaseProductInfo databaseProductInfo = getDatabaseProductInfo();
        // Falls back to -1 for the versions and null for the detail when no product info is
        // available.
        int majorVersion = databaseProductInfo == null ? -1 : databaseProductInfo.getMajorVersion();
        int minorVersion = databaseProductInfo == null ? -1 : databaseProductInfo.getMinorVersion();
        String detailedVersion = databaseProductInfo == null ? null : databaseProductInfo.getDetailVersion();
        // Compares the configured datasource with the product the database actually reports.
        boolean connectionTypeMatched = ConnectionUtils.isConnectionTypeAndRealDatabaseProductMatched(datasource, databaseProductInfo);
        // Each capability flag goes through the dialect, and getDatabaseSchema is called twice,
        // reading the saved connection each time.
        return new ConnectionInfo(isSupportedUpsert(), isSupportedPK(), datasource.isSupportLogicalPk(),
                datasource.isSupportNotNull(), isSupportTableComment(), isSupportColumnComment(), this.getDatabaseSchema().getDatabase(), getDatabaseSchema().getSchema(), this.completelyIntegrated(), datasource.tableHasSpecialAttributes(), majorVersion, minorVersion, detailedVersion, connectionTypeMatched);
    }
}
