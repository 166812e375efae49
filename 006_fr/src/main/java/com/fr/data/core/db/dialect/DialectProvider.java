/*
 * Lookup contract behind DialectFactory: resolves dialects by name, class, driver or live
 * connection, loads dialect classes by name, and accepts DialectCreator registrations.
 */
package com.fr.data.core.db.dialect;

import com.fr.stable.fun.DialectCreator;

import java.sql.Connection;

/**
 * 方言的识别与获取
 */
public interface DialectProvider {

    Dialect getDefaultDialect();

    Dialect getDialectByName(String connectionName);

    Dialect getDialectByClass(Class<? extends Dialect> dialectClass);

    /**
     * Dialect named by the driver class alone, or null.
     */
    Dialect try2GenerateDialectByDriver(String driver);

    Dialect generateDialect(Connection connection);

    Dialect generateDialect(Connection connection, String driver);

    Dialect generateDialect(Connection connection, String driver, String databaseType, String url);

    /**
     * Declares both ClassNotFoundException and NoClassDefFoundError, so callers loading dialect
     * classes by name should handle both.
     */
    Class<? extends Dialect> classForName(String className) throws ClassNotFoundException, NoClassDefFoundError;

    void registerDialectCreator(DialectCreator dialectCreator);
}
