/*
 * Static entry point that forwards every call to the provider returned by
 * DialectProviderImpl.getInstance(), fetched again on each call rather than stored here. Callers
 * get a dialect by connection name, by class, or by inspecting a JDBC connection with optional
 * driver, database type and URL hints, and can register extra dialect creators with that same
 * provider.
 */
package com.fr.data.core.db.dialect;

import com.fr.stable.fun.DialectCreator;

import java.sql.Connection;

/**
 * 方言入口
 */
public class DialectFactory {

    /**
     * Private so the class is used only through its static methods.
     */
    private DialectFactory() {
    }

    private static DialectProvider getProvider() {
        return DialectProviderImpl.getInstance();
    }

    public static Dialect getDefaultDialect() {
        return getProvider().getDefaultDialect();
    }

    public static Dialect getDialectByName(String connectionName) {
        return getProvider().getDialectByName(connectionName);
    }

    public static Dialect getDialectByClass(Class<? extends Dialect> dialectClass) {
        return getProvider().getDialectByClass(dialectClass);
    }

    public static Dialect generateDialect(Connection connection) {
        return getProvider().generateDialect(connection);
    }

    public static Dialect generateDialect(Connection connection, String driver) {
        return getProvider().generateDialect(connection, driver);
    }

    public static Dialect generateDialect(Connection connection, String driver, String databaseType, String url) {
        return getProvider().generateDialect(connection, driver, databaseType, url);
    }

    /**
     * Generates the dialect and applies the connection's fetch size when one is configured.
     */
    public static Dialect generateDialect(Connection connection, String driver, int fetchSize) {
        Dialect dialect = getProvider().generateDialect(connection, driver);
        // A null dialect is returned as is; a fetch size of 0 or -1 leaves the dialect's own
        // setting untouched, while 500 would be applied.
        if (dialect != null && isValidFetchSize(fetchSize)) {
            dialect.setFetchSize(fetchSize);
        }
        return dialect;
    }

    /**
     * -1 (and any other non-positive value) means no fetch size is configured.
     */
    public static boolean isValidFetchSize(int fetchSize) {
        return fetchSize > 0;
    }

    public static void registerDialectCreator(DialectCreator dialectCreator) {
        getProvider().registerDialectCreator(dialectCreator);
    }
}
