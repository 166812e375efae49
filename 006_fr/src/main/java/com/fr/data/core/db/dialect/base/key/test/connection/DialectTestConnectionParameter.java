/*
 * Carries what a connection test uses: the open JDBC connection, the driver string and the
 * connection properties as a string map.
 */
package com.fr.data.core.db.dialect.base.key.test.connection;

import java.sql.Connection;
import java.util.Map;

/**
 * 测试连接的参数
 */
public class DialectTestConnectionParameter {

    private final Connection connection;
    private final String driver;
    private final Map<String, String> properties;

    public DialectTestConnectionParameter(Connection connection, String driver, Map<String, String> properties) {
        this.connection = connection;
        this.driver = driver;
        // The map is stored as passed, not copied, so later changes by the caller show through
        // getProperties.
        this.properties = properties;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getDriver() {
        return driver;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
