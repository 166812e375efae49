/*
 * Adapts a JDBCDatabaseConnection to the relational connection contract: URL, credentials, driver,
 * driver source and properties are read from the wrapped object on every call. Plain connections
 * come from the wrapped object's createConnection, except for the hive type, which asks the
 * inherited datasource for the connection registered under dbName. When extra properties are
 * given, a fresh ConnectionProperties is built from the wrapped settings plus those entries and
 * opened through MemoryConnection. Both creation paths report failures the same way.
 */
package com.fr.dp.datasource.connection;

import com.fr.cbb.dialect.datasource.prop.ConnectionProperties;
import com.fr.cbb.dialect.datasource.prop.ConnectionPropertiesBuilder;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.pool.MemoryConnection;
import com.fr.dp.datasource.constant.DSConstants;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;

import java.sql.Connection;
import java.util.Map;

public class FRConnection extends AbstractRdbmsConnection {

    protected final JDBCDatabaseConnection frConnection;

    protected FRConnection(JDBCDatabaseConnection frConnection,
                           String datasourceType,
                           String dbName) {
        super(datasourceType, dbName);
        this.frConnection = frConnection;
    }

    @Override
    public String getUrl() {
        return frConnection.getURL();
    }

    @Override
    public String getUser() {
        return frConnection.getUser();
    }

    @Override
    public String getPassword() {
        return frConnection.getPassword();
    }

    @Override
    public String getDriver() {
        return frConnection.getDriver();
    }

    @Override
    public String getDriverSource() {
        return frConnection.getDriverSource();
    }

    @Override
    public Connection getConnection() {
        // The hive check comes first, so for hive the wrapped object's createConnection is never
        // reached.
        if (DSConstants.hive.equals(datasourceType)) {
            return datasource.getConnection(dbName).getConnection();
        }
        try {
            return frConnection.createConnection();
        } catch (Exception e) {
            // The exception goes to handleCancelException first and is then wrapped with
            // FR_CONNECTION_CREATE_ERROR_CODE and a message naming the database.
            TerminableExceptionUtils.handleCancelException(e);
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_CREATE_ERROR_CODE,
                    String.format("当前数据库[%s]创建connection", dbName), e);
        }

    }

    @Override
    public Connection getConnection(Map<String, String> extraProperties) {
        // extraProperties must not be null; an empty map takes the plain path, including its hive
        // case, while a non-empty one always goes through the builder below.
        if (extraProperties.isEmpty()) {
            return getConnection();
        }
        ConnectionPropertiesBuilder builder = ConnectionProperties.newBuilder().identity(frConnection.getIdentity())
                .driverSource(frConnection.getDriverSource())
                .databaseType(frConnection.getDatabase())
                .driverClassName(frConnection.getDriver())
                .url(frConnection.getURL())
                .user(frConnection.getUser())
                .password(frConnection.getPassword())
                .schema(frConnection.getSchema())
                .dbcpAttr(frConnection.getDbcpAttr())
                .ssh(frConnection.getSsh())
                .ssl(frConnection.getSsl());
        // Extra entries are added after all copied settings, one builder call per key.
        for (Map.Entry<String, String> next : extraProperties.entrySet()) {
            builder.extraProperty(next.getKey(), next.getValue());
        }
        try {
            return MemoryConnection.create(builder.build());
        } catch (Exception e) {
            TerminableExceptionUtils.handleCancelException(e);
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_CREATE_ERROR_CODE,
                    String.format("当前数据库[%s]创建connection", dbName), e);
        }
    }

    public JDBCDatabaseConnection getFrConnection() {
        return frConnection;
    }

    @Override
    public Map<String, String> getProperties() {
        return frConnection.getProperties();
    }

    /**
     * Public factory, since the constructor is protected.
     */
    public static FRConnection of(JDBCDatabaseConnection connection, String dsType, String dbName) {
        return new FRConnection(connection, dsType, dbName);
    }
}
