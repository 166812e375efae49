package com.solberix.direct.api.datasource;

import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store drivers for direct (live) queries, one per driver type name.
 */
public class DirectDataSourceStoreDriverFactory {

    private static final DirectDataSourceStoreDriverFactory INSTANCE = new DirectDataSourceStoreDriverFactory();

    private final Map<String, DirectDataSourceStoreDriver> drivers = new ConcurrentHashMap<>();

    private DirectDataSourceStoreDriverFactory() {
    }

    public static DirectDataSourceStoreDriverFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A driver of a type already registered replaces the earlier one.
     */
    public DirectDataSourceStoreDriverFactory register(DirectDataSourceStoreDriver driver) {
        if (drivers.put(driver.getType().getName(), driver) != null) {
            FineLoggerFactory.getLogger().warn("register direct DataSourceStoreDriver {} with same type!", driver.getType().getName());
        }
        return this;
    }
}
