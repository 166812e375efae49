/*
 * Keeps configuration values in a ConcurrentHashMap keyed by ConfigurationKey, logging every write
 * and warning when a write replaces an existing value.
 */
package com.lorbenex.polars.conf.auto;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryConfigurationKeyStore implements ConfigurationKeyStore {
    private static final Logger LOGGER = LoggerFactory.getLogger(MemoryConfigurationKeyStore.class);
    private Map<ConfigurationKey, String> configs = new ConcurrentHashMap<>();

    @Override
    public Optional<String> getValue(ConfigurationKey key) {
        return Optional.ofNullable(configs.get(key));
    }

    @Override
    public void setValue(ConfigurationKey key, String value) {
        String oldValue = configs.get(key);
        if (configs.containsKey(key)) {
            LOGGER.warn("the key:[{}] exist,the value:[{}] ", key, oldValue);
        }

        LOGGER.info("set the key:[{}]and value:[{}] ", key, value);

        // The new value always replaces the old one; the warning above does not stop the write.
        configs.put(key, value);
    }

    @Override
    public void deleteConfig(ConfigurationKey key) {
        configs.remove(key);
    }

    @Override
    public Iterator<ConfigurationKey> getKeys() {
        // The iterator walks the live key set, so it may or may not show concurrent changes and
        // never throws ConcurrentModificationException.
        return configs.keySet().iterator();
    }
}
