/*
 * Stores custom driver setups as a configuration-backed map from name to DriverLoader, reached
 * through a lazily created shared instance. Reads hand out a copy of the map, while add and remove
 * write through the map holder.
 */
package com.fr.data.driver.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;
import com.fr.data.driver.DriverLoader;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 自定义驱动的配置
 */
public class DriverLoaderConfig extends DefaultConfiguration {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile DriverLoaderConfig instance;

    @Identifier("driverLoaders")
    private MapConf<Map<String, DriverLoader>> driverLoaders = Holders.map(new LinkedHashMap<String, DriverLoader>(), String.class, DriverLoader.class);

    public static DriverLoaderConfig getInstance() {
        if (instance == null) {
            synchronized (DriverLoaderConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(DriverLoaderConfig.class);
                }
            }
        }
        return instance;
    }

    public Map<String, DriverLoader> getDriverLoaders() {
        // Copies the entries into a new LinkedHashMap, which keeps their order, and wraps it
        // read-only; the DriverLoader objects inside are the same instances, not copies.
        return Collections.unmodifiableMap(new LinkedHashMap<>(driverLoaders.get()));
    }

    /**
     * The driver loader with this name, or null.
     */
    public DriverLoader getDriverLoader(String name) {
        return name == null ? null : driverLoaders.get().get(name);
    }

    public void addDriverLoader(String name, DriverLoader driverLoader) {
        driverLoaders.put(name, driverLoader);
    }

    public void removeDriverLoader(String name) {
        driverLoaders.remove(name);
    }
}
