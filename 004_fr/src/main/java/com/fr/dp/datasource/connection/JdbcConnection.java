/*
 * Relational connection defined by fixed JDBC settings given at construction; every connection
 * request is handed to DBExecutors.getConnectionWithoutRetry with those settings and the
 * datasource type.
 */
package com.fr.dp.datasource.connection;

import com.fr.dp.datasource.service.DBExecutors;

import java.sql.Connection;
import java.util.Map;

public class JdbcConnection extends AbstractRdbmsConnection {

    private final String url;

    private final String user;

    private final String password;

    private final String driver;

    private final String driverSource;

    /**
     * jdbcUrl and username are stored in the url and user fields; datasourceType and dbName go to
     * the superclass.
     */
    public JdbcConnection(String datasourceType,
                          String dbName,
                          String jdbcUrl,
                          String username,
                          String password,
                          String driver,
                          String driverSource) {
        super(datasourceType, dbName);
        this.url = jdbcUrl;
        this.user = username;
        this.password = password;
        this.driver = driver;
        this.driverSource = driverSource;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getDriver() {
        return this.driver;
    }

    @Override
    public String getDriverSource() {
        return driverSource;
    }

    @Override
    public Connection getConnection() {

        // Each call delegates to DBExecutors; this class holds no connection of its own.
        return DBExecutors.getConnectionWithoutRetry(driver, url, user, password, driverSource, datasourceType);
    }

    @Override
    public Connection getConnection(Map<String, String> extraProperties) {
        // A null map fails here; an empty one reuses the no-extra overload, so only non-empty maps
        // reach the property-taking variant.
        if (extraProperties.isEmpty()) {
            return getConnection();
        }
        return DBExecutors.getConnectionWithoutRetry(driver, url, user, password, driverSource, datasourceType, extraProperties);
    }
}
