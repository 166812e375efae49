package com.solberix.update.core.api.datasource;

import com.solberix.base.driver.DriverType;
import com.solberix.exception.UnsupportedEngineException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The table update managers, one per driver type name.
 */
public enum TableUpdateManagerFactory {
    INSTANCE;

    private final Map<String, TableUpdateManager> managers = new ConcurrentHashMap<>();

    /**
     * A manager of a type already registered replaces the earlier one.
     */
    public void registerDriver(TableUpdateManager manager) {
        managers.put(manager.getType().getName(), manager);
    }

    public TableUpdateManager getDriver(DriverType type) {
        TableUpdateManager manager = managers.get(type.getName());
        if (manager == null) {
            throw new UnsupportedEngineException("table update manager not exist: " + type.getName());
        }
        return manager;
    }
}
