/*
 * Keeps one shared registry of convert drivers keyed by their type value; drivers are registered
 * and then looked up by type name, and a lookup of a name with no driver fails.
 */
package com.solberix.persist.api.datasource;

import com.solberix.exception.UnsupportedEngineException;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The convert drivers, by driver type name.
 */
public class DataSourceConvertDriverFactory {
    private static final DataSourceConvertDriverFactory INSTANCE = new DataSourceConvertDriverFactory();

    /**
     * A ConcurrentHashMap, so registration and lookup can run on different threads without outside
     * locking; it takes no null keys.
     */
    private final Map<String, DataSourceConvertDriver> drivers = new ConcurrentHashMap<>();

    private DataSourceConvertDriverFactory() {
    }

    public static DataSourceConvertDriverFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A driver of a type already registered replaces the earlier one.
     */
    public DataSourceConvertDriverFactory register(DataSourceConvertDriver driver) {
        // put returns the driver it replaced, so a non-null result means the type was already
        // registered; this is logged as a warning, and the new driver stays.
        if (drivers.put(driver.getTypeValue(), driver) != null) {
            FineLoggerFactory.getLogger().warn("register DataSourceConvertDriver {} with same type!", driver.getTypeValue());
        }
        return this;
    }

    public DataSourceConvertDriver getDriver(String typeValue) {
        DataSourceConvertDriver driver = drivers.get(typeValue);
        // A type value with no driver raises UnsupportedEngineException instead of giving null, so
        // callers need no null check.
        if (driver == null) {
            throw new UnsupportedEngineException("convert driver not exist: " + typeValue);
        }
        return driver;
    }
}
