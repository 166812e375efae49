package com.solberix.common.api.table;

import com.solberix.exception.UnsupportedEngineException;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The table bean drivers, one per table type code.
 */
public class TableBeanDriverFactory {
    private static final TableBeanDriverFactory INSTANCE = new TableBeanDriverFactory();

    private final Map<Integer, TableBeanDriver> drivers = new ConcurrentHashMap<>();

    private TableBeanDriverFactory() {
    }

    public static TableBeanDriverFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A driver of a type already registered replaces the earlier one.
     */
    public TableBeanDriverFactory register(TableBeanDriver driver) {
        if (drivers.put(driver.getType(), driver) != null) {
            FineLoggerFactory.getLogger().warn("register TableBeanDriver {} with same type!", driver.getType());
        }
        return this;
    }

    /**
     * @throws UnsupportedEngineException when no driver has the type
     */
    public TableBeanDriver getDriver(int type) {
        TableBeanDriver driver = drivers.get(type);
        if (driver == null) {
            throw new UnsupportedEngineException("table bean driver not exist: " + type);
        }
        return driver;
    }
}
