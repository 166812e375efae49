/*
 * Gives Hibernate JDBC connections from a Druid pool built from Hibernate's configuration map.
 * configure copies the non-empty entries as strings and copies the URL, user, password and driver
 * from their DBOption keys to Druid's property names. It then configures and initializes the pool.
 * getConnection and unwrap use that pool, and stop closes it. configure must run before
 * getConnection, because the pool field stays null until then.
 */
package com.fr.config;

import com.fr.stable.db.option.DBOption;
import com.fr.third.alibaba.druid.pool.DruidDataSource;
import com.fr.third.alibaba.druid.pool.DruidDataSourceFactory;
import com.fr.third.org.hibernate.HibernateException;
import com.fr.third.org.hibernate.engine.jdbc.connections.spi.ConnectionProvider;
import com.fr.third.org.hibernate.service.spi.Configurable;
import com.fr.third.org.hibernate.service.spi.Stoppable;

import javax.sql.DataSource;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * FineDB 连接池：以 druid 连接池为 hibernate 提供连接。
 * 连接属性取自 hibernate.connection.*，其余同名属性（initialSize、maxActive 等）交给 druid。
 */
public class FineDBDruidConnectionProvider implements ConnectionProvider, Configurable, Stoppable {

    private static final long serialVersionUID = 1L;

    /**
     * Set only after init succeeds, so a failed configure leaves the provider without a pool.
     */
    private DruidDataSource dataSource;

    @Override
    public void configure(Map configurationValues) {
        Map<String, String> properties = new HashMap<>();
        // Hibernate passes a raw Map, so each entry is cast, and its key and value are turned into
        // strings with String.valueOf.
        for (Object entry : configurationValues.entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            // 空值视为未设置（如空的 validationQuery）
            if (e.getKey() != null && e.getValue() != null && !String.valueOf(e.getValue()).isEmpty()) {
                properties.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        // The DBOption keys also stay in the map, so Druid receives both. For example, a
        // DBOption.URL entry ends up under that key and under Druid's url property.
        putIfPresent(properties, DBOption.URL, DruidDataSourceFactory.PROP_URL);
        putIfPresent(properties, DBOption.USERNAME, DruidDataSourceFactory.PROP_USERNAME);
        putIfPresent(properties, DBOption.PASSWORD, DruidDataSourceFactory.PROP_PASSWORD);
        putIfPresent(properties, DBOption.DRIVER_CLASS, DruidDataSourceFactory.PROP_DRIVERCLASSNAME);
        DruidDataSource ds = new DruidDataSource();
        try {
            // If config or init fails, the half-built pool is closed and the cause is wrapped in a
            // HibernateException, so Hibernate sees the failure at startup.
            DruidDataSourceFactory.config(ds, properties);
            ds.init();
        } catch (Exception e) {
            ds.close();
            throw new HibernateException(e);
        }
        this.dataSource = ds;
    }

    /**
     * Copies only when the source key survived the empty-value filter. An empty source therefore
     * never overwrites a Druid property that was given under its own name.
     */
    private static void putIfPresent(Map<String, String> properties, String from, String to) {
        String value = properties.get(from);
        if (value != null) {
            properties.put(to, value);
        }
    }

    @Override
    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    @Override
    public void closeConnection(Connection conn) throws SQLException {
        // Closing a pooled connection hands it back to Druid rather than closing the physical
        // link.
        conn.close();
    }

    @Override
    public boolean supportsAggressiveRelease() {
        // Returning false tells Hibernate not to release connections after each statement.
        return false;
    }

    @Override
    public void stop() {
        // The null check covers a stop that comes without a successful configure.
        if (dataSource != null) {
            dataSource.close();
        }
    }

    @Override
    public boolean isUnwrappableAs(Class unwrapType) {
        // Accepts the ConnectionProvider interface itself, this class or a subclass of it, and
        // DataSource or a subtype of it. unwrap mirrors the same checks.
        return ConnectionProvider.class.equals(unwrapType)
                || FineDBDruidConnectionProvider.class.isAssignableFrom(unwrapType)
                || DataSource.class.isAssignableFrom(unwrapType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T unwrap(Class<T> unwrapType) {
        if (ConnectionProvider.class.equals(unwrapType) || FineDBDruidConnectionProvider.class.isAssignableFrom(unwrapType)) {
            return (T) this;
        }
        if (DataSource.class.isAssignableFrom(unwrapType)) {
            return (T) dataSource;
        }
        // Any type outside those checks gets an IllegalArgumentException.
        throw new IllegalArgumentException("Unknown unwrap type: " + unwrapType);
    }
}
