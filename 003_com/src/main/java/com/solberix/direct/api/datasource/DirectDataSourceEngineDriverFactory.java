package com.solberix.direct.api.datasource;

import com.solberix.common.api.datasource.DataSourceEngineDriver;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine drivers of the direct (live) engine, one per driver type name.
 */
public class DirectDataSourceEngineDriverFactory {

    private static final DirectDataSourceEngineDriverFactory INSTANCE = new DirectDataSourceEngineDriverFactory();

    private final Map<String, DataSourceEngineDriver> drivers = new ConcurrentHashMap<>();

    private DirectDataSourceEngineDriverFactory() {
    }

    public static DirectDataSourceEngineDriverFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Initialises the driver. A driver of a type already registered replaces the earlier one.
     */
    public DirectDataSourceEngineDriverFactory register(DataSourceEngineDriver driver) {
        driver.init();
        if (drivers.put(driver.getType().getName(), driver) != null) {
            FineLoggerFactory.getLogger().warn("register direct DataSourceEngineDriver {} with same type!", driver.getType().getName());
        }
        return this;
    }
}
