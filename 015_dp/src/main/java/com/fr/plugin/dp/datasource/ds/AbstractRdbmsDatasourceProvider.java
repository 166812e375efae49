/*
 * Base for relational data source plugins. It holds the dialect given at construction and a facade
 * whose dsType, isSupport and checkSupport calls are answered by the subclass. Connections come
 * from DPConnectionPool by database name, with extraProperties passed along. directoryType drives
 * schema handling: it yields the schema type, decides whether getDefaultSchema returns the
 * connection's schema, and chooses whether getSchemas lists schemas, lists catalogs or only tests
 * the connection. Primary key lookup goes through JDBCExecutor, and SQL errors are classified
 * through the sqlErrorType hook.
 */
package com.fr.plugin.dp.datasource.ds;

import com.fr.common.annotations.Open;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.ds.common.SchemaType;
import com.fr.dp.datasource.ds.plugin.RdbmsDatasourceProvider;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.facade.DatasourceFacade;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;
import com.fr.file.ConnectionConfig;
import com.fr.plugin.dp.datasource.common.DirectoryType;
import com.fr.plugin.dp.datasource.common.SQLErrorType;
import com.fr.plugin.dp.datasource.dialect.AbstractDialectProvider;
import com.fr.plugin.dp.datasource.facade.PluginDatasourceFacade;
import com.fr.stable.fun.mark.API;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@API(level = 1)
@Open
public abstract class AbstractRdbmsDatasourceProvider implements RdbmsDatasourceProvider {
    private final AbstractDialectProvider dialectProvider;
    private final PluginDatasourceFacade pluginDatasourceFacade;


    public AbstractRdbmsDatasourceProvider(AbstractDialectProvider dialectProvider) {
        this.dialectProvider = dialectProvider;
        // The anonymous facade is created once and forwards to this provider's abstract methods,
        // so subclass answers reach whoever holds getDatasourceFacade.
        this.pluginDatasourceFacade = new PluginDatasourceFacade() {

            @Override
            public String dsType() {
                return AbstractRdbmsDatasourceProvider.this.dsType();
            }

            @Override
            public boolean isSupport() {
                return AbstractRdbmsDatasourceProvider.this.isSupport();
            }

            @Override
            public void checkSupport() {
                AbstractRdbmsDatasourceProvider.this.checkSupport();
            }
        };
    }

    @Override
    public int currentAPILevel() {
        return 1;
    }

    /**
     * Defaults to the runtime class name, so each subclass gets its own mark without overriding.
     */
    public String mark4Provider() {
        return getClass().getName();
    }

    /**
     * The caller owns the returned connection and must close it, as getSchemas does with
     * try-with-resources.
     */
    protected Connection getConnection(String dbName) {
        return DPConnectionPool.getRdbmsConnection(dbName).getConnection(extraProperties());
    }

    public final DatasourceFacade getDatasourceFacade() {
        return this.pluginDatasourceFacade;
    }

    public final AbstractDialectProvider getDialect() {
        return this.dialectProvider;
    }

    public List<String> getPkNames(String dbName, String catalog, String schema, String table) {
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        try {
            return connectionExecutor.getPrimaryKeys(catalog, schema, table);
        } catch (Exception e) {
            // Any failure, checked or not, is rethrown as FineDPException with the connection
            // error code, naming the database and table.
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE, String.format("DataBase[%s]'s table[%s] get pk names failed!", connectionExecutor.getDbName(), table), e);
        }
    }

    /**
     * Empty by default; entries returned by an override are passed to the pool each time
     * getConnection runs.
     */
    public Map<String, String> extraProperties() {
        return Collections.emptyMap();
    }

    @Override
    public void setNullData(PreparedStatement preparedStatement, int jdbcType, int index) throws SQLException {
        preparedStatement.setNull(index, jdbcType);
    }

    /**
     * Final, so subclasses change the schema type only through directoryType.
     */
    public final SchemaType getSchemaType() {
        return directoryType().toSchemaType();
    }

    public final DirtyDataErrorBean getErrorType(SQLException e) {
        return new DirtyDataErrorBean(sqlErrorType(e).toDirtyDataErrorType(), e);
    }

    /**
     * Only schema-level sources report the connection's schema; catalog-level and other sources
     * get an empty string.
     */
    public String getDefaultSchema(JDBCDatabaseConnection connection) {
        if (directoryType() == DirectoryType.SCHEMA) {
            return connection.getSchema();
        }
        return "";
    }

    /**
     * SCHEMA lists TABLE_SCHEM values and CATALOG lists TABLE_CAT values; any other level only
     * tests the configured connection and returns an empty list.
     */
    public List<String> getSchemas(String dbName) throws Exception {
        try (Connection connection = getConnection(dbName)) {
            DirectoryType schemaLevel = directoryType();
            switch (schemaLevel) {
                case SCHEMA: {
                    return getFromResultSetByLabel(connection.getMetaData().getSchemas(), "TABLE_SCHEM");
                }
                case CATALOG: {
                    return getFromResultSetByLabel(connection.getMetaData().getCatalogs(), "TABLE_CAT");
                }
                default: {
                    com.fr.data.impl.Connection databaseConnection = ConnectionConfig.getInstance().getConnection(dbName);
                    // Throws NullPointerException when no connection is configured under dbName.
                    Objects.requireNonNull(databaseConnection).testConnection();
                    return Collections.emptyList();
                }
            }
        }
    }

    private List<String> getFromResultSetByLabel(ResultSet resultSet, String labelName) throws SQLException {
        try (ResultSet set = resultSet) {
            List<String> result = new ArrayList<>();
            int index = -1;
            ResultSetMetaData resultSetMetaData = set.getMetaData();
            // The loop does not stop at the first hit, so when several labels match
            // case-insensitively, the last one wins; with no match the result stays empty.
            for (int i = 1; i <= resultSetMetaData.getColumnCount(); i++) {
                if (StringUtils.equalsIgnoreCase(labelName, resultSetMetaData.getColumnLabel(i))) {
                    index = i;
                }
            }
            if (index != -1) {
                while (set.next()) {
                    // resultSet and set are the same object, so this reads the current row.
                    result.add(resultSet.getString(index));
                }
            }
            return result;
        }
    }


    /**
     * Every exception maps to OTHER unless a subclass classifies it; getErrorType builds its
     * dirty-data bean from this result.
     */
    protected SQLErrorType sqlErrorType(SQLException ex) {
        return SQLErrorType.OTHER;
    }

    protected abstract DirectoryType directoryType();


    public abstract boolean isSupport();

    public abstract void checkSupport();

    public abstract String dsType();

    public abstract String dsTypeName();

    public abstract boolean readAvailable();

    public abstract boolean writeAvailable();

    public abstract boolean supportUpdate();

    public abstract boolean supportDelete();

    public abstract boolean supportTruncate();

    public abstract boolean supportLogicalPk();

    public abstract String getDefaultDatabase(JDBCDatabaseConnection connection);

    public abstract int getFetchSize(String dbName);

    public abstract boolean checkPrivilege(String dbName, String schema, String table);

    public abstract String connectionType();

    @Override
    public boolean publishAvailable() {
        return false;
    }
}
