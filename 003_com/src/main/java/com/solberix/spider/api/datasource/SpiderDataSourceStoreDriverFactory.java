package com.solberix.spider.api.datasource;

import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store drivers of the extract (spider) engine, one per driver type name.
 */
public class SpiderDataSourceStoreDriverFactory {

    private static final SpiderDataSourceStoreDriverFactory INSTANCE = new SpiderDataSourceStoreDriverFactory();

    private final Map<String, SpiderDataSourceStoreDriver> drivers = new ConcurrentHashMap<>();

    private SpiderDataSourceStoreDriverFactory() {
    }

    public static SpiderDataSourceStoreDriverFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A driver of a type already registered replaces the earlier one.
     */
    public SpiderDataSourceStoreDriverFactory register(SpiderDataSourceStoreDriver driver) {
        if (drivers.put(driver.getType().getName(), driver) != null) {
            FineLoggerFactory.getLogger().warn("register spider DataSourceStoreDriver {} with same type!", driver.getType().getName());
        }
        return this;
    }
}
