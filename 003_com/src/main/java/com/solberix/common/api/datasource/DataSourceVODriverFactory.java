/*
 * Keeps the view drivers in two concurrent maps, one keyed by driver type name and one by table
 * type code, so a driver can be found from either. Each register call writes to both maps, so a
 * driver registered with type name X and code 3 is returned by getDriver for type X and by
 * getDriver(3).
 */
package com.solberix.common.api.datasource;

import com.solberix.base.driver.DriverType;
import com.solberix.exception.UnsupportedEngineException;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The view drivers, found by driver type or by the table type code of the view.
 */
public class DataSourceVODriverFactory {
    private static final DataSourceVODriverFactory INSTANCE = new DataSourceVODriverFactory();

    private final Map<String, DataSourceVODriver> typeDrivers = new ConcurrentHashMap<>();
    private final Map<Integer, DataSourceVODriver> valueDrivers = new ConcurrentHashMap<>();

    private DataSourceVODriverFactory() {
    }

    public static DataSourceVODriverFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A driver of a type already registered replaces the earlier one.
     */
    public DataSourceVODriverFactory register(DataSourceVODriver driver) {
        // A repeated type name replaces the earlier driver in this map and logs a warning.
        if (typeDrivers.put(driver.getType().getName(), driver) != null) {
            FineLoggerFactory.getLogger().warn("register DataSourceVODriver {} with same type!", driver.getType().getName());
        }
        // A repeated type code replaces silently. If a later driver shares the type name but has a
        // different code, the earlier driver stays under its old code.
        valueDrivers.put(driver.getTypeValue(), driver);
        return this;
    }

    public DataSourceVODriver getDriver(DriverType type) {
        DataSourceVODriver driver = typeDrivers.get(type.getName());
        if (driver == null) {
            throw new UnsupportedEngineException("vo driver not exist: " + type.getName());
        }
        return driver;
    }

    public DataSourceVODriver getDriver(int typeValue) {
        DataSourceVODriver driver = valueDrivers.get(typeValue);
        // An unknown code throws UnsupportedEngineException, the same as an unknown type name.
        if (driver == null) {
            throw new UnsupportedEngineException("vo driver not exist: " + typeValue);
        }
        return driver;
    }
}
