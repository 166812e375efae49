/*
 * Keeps one shared registry from a driver type name to the driver that names the stored class for
 * that type's data sources, so stored data of a given type can be read back into its class.
 */
package com.solberix.persist.api.datasource;

import com.solberix.exception.UnsupportedEngineException;
import com.solberix.persist.api.po.table.datasource.DataSourcePO;
import com.solberix.persist.impl.datasource.DBDataSourcePODriver;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stored classes of the data sources, by driver type name.
 */
public class DataSourcePODriverFactory {
    private static final DataSourcePODriverFactory INSTANCE = new DataSourcePODriverFactory();

    /**
     * Keyed by the driver's getType(); DBDataSourcePODriver returns the database type name unless
     * a subclass overrides it, so drivers that do not override it share one key.
     */
    private final Map<String, DBDataSourcePODriver> drivers = new ConcurrentHashMap<>();

    private DataSourcePODriverFactory() {
    }

    public static DataSourcePODriverFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A driver of a type already registered replaces the earlier one.
     */
    public DataSourcePODriverFactory register(DBDataSourcePODriver driver) {
        // A repeated type replaces the earlier driver and logs a warning, and the new driver is
        // the one later lookups get.
        if (drivers.put(driver.getType(), driver) != null) {
            FineLoggerFactory.getLogger().warn("register DataSourcePODriver {} with same type!", driver.getType());
        }
        return this;
    }

    public Class<? extends DataSourcePO> getPOClass(String type) {
        DBDataSourcePODriver driver = drivers.get(type);
        // An unknown type raises UnsupportedEngineException rather than giving a null class.
        if (driver == null) {
            throw new UnsupportedEngineException("po driver not exist: " + type);
        }
        return driver.getPOClass();
    }
}
