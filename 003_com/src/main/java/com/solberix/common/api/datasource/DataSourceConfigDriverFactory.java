/*
 * Keeps one config driver per driver type name in a single enum instance, filled by register and
 * read by getDriver. The concurrent map lets registration and lookup run on different threads.
 */
package com.solberix.common.api.datasource;

import com.solberix.base.driver.DriverType;
import com.solberix.exception.UnsupportedEngineException;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The config drivers, one per driver type name.
 */
public enum DataSourceConfigDriverFactory {
    INSTANCE;

    private final Map<String, DataSourceConfigDriver> drivers = new ConcurrentHashMap<>();

    /**
     * A driver of a type already registered replaces the earlier one.
     */
    public void register(DataSourceConfigDriver driver) {
        // put returns the earlier mapping; a non-null result means another driver already had this
        // name and has just been replaced, which is only logged.
        if (drivers.put(driver.getType().getName(), driver) != null) {
            FineLoggerFactory.getLogger().warn("register DataSourceConfigDriver {} with same type!", driver.getType().getName());
        }
    }

    public DataSourceConfigDriver getDriver(DriverType type) {
        DataSourceConfigDriver driver = drivers.get(type.getName());
        if (driver == null) {
            // Lookups for a type nobody registered fail with UnsupportedEngineException instead of
            // returning null.
            throw new UnsupportedEngineException("config driver not exist: " + type.getName());
        }
        return driver;
    }
}
