package com.solberix.spider.api.datasource;

import com.solberix.common.api.datasource.DataSourceEngineDriver;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine drivers of the extract (spider) engine, one per driver type name.
 */
public class SpiderDataSourceEngineDriverFactory {

    private static final SpiderDataSourceEngineDriverFactory INSTANCE = new SpiderDataSourceEngineDriverFactory();

    private final Map<String, DataSourceEngineDriver> drivers = new ConcurrentHashMap<>();

    private SpiderDataSourceEngineDriverFactory() {
    }

    public static SpiderDataSourceEngineDriverFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Initialises the driver. A driver of a type already registered replaces the earlier one.
     */
    public SpiderDataSourceEngineDriverFactory register(DataSourceEngineDriver driver) {
        driver.init();
        if (drivers.put(driver.getType().getName(), driver) != null) {
            FineLoggerFactory.getLogger().warn("register spider DataSourceEngineDriver {} with same type!", driver.getType().getName());
        }
        return this;
    }
}
