/*
 * Holds the client properties as strings in one shared ConcurrentHashMap, owned by a single enum
 * constant, and trims them on read. Construction fills the map with the defaults from
 * DistributedConfigManager.scanProperties. set and merge then overwrite entries one by one, and
 * reset clears everything back to those defaults. The typed getters parse the string returned by
 * get.
 */
package com.solberix.config;

import com.solberix.utils.ByteUtils;
import com.solberix.utils.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/**
 * 单例模式
 */
public enum ClientConfig {
    INSTANCE;

    /**
     * Field initializers run before the constructor body, so PROPERTIES already exists when init
     * runs.
     */
    ClientConfig() {
        init();
    }

    private final ConcurrentHashMap<String, String> PROPERTIES
            = new ConcurrentHashMap<String, String>();

    /**
     * Returns the live map itself, so writes by callers change this configuration.
     */
    public ConcurrentHashMap<String, String> getPROPERTIES() {
        return PROPERTIES;
    }

    private void init() {
        PROPERTIES.clear();
        mergeDefaultProperties();
    }

    public void merge(final Map<?, ?> properties) {
        if (properties != null) {
            for (Map.Entry<?, ?> entry : properties.entrySet()) {
                // A null key or value throws NullPointerException at toString.
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                PROPERTIES.put(key, value);
            }
        }
    }

    private void mergeDefaultProperties() {
        Map<String, String> defaultConfig = DistributedConfigManager.scanProperties();
        PROPERTIES.putAll(defaultConfig);
    }

    public void merge(String key, String value) {
        PROPERTIES.put(key, value);
    }

    public void reset() {
        DistributedOptimizationConfig.getInstance().reset();
        init();
    }

    public void set(ConfigKey key, Object value) {
        set(key.toString(), value.toString());
    }

    public void set(String key, String value) {
        PROPERTIES.put(key, value);
    }

    public void unset(ConfigKey key) {
        PROPERTIES.remove(key.toString());
    }

    @Nullable
    public String get(ConfigKey key) {
        String value = PROPERTIES.get(key.toString());
        // Null and empty values come back as they are; anything else is trimmed, e.g. " 8 "
        // becomes "8".
        return StringUtils.isEmpty(value) ? value : value.trim();
    }

    public String get(String key) {
        String value = PROPERTIES.get(key);
        return StringUtils.isEmpty(value) ? value : value.trim();
    }

    public int getInt(ConfigKey key) {
        // A missing key makes parseInt throw NumberFormatException, while getBoolean returns false
        // for it.
        return Integer.parseInt(get(key));
    }

    public double getDouble(ConfigKey key) {
        return Double.parseDouble(get(key));
    }

    public boolean getBoolean(ConfigKey key) {
        return Boolean.parseBoolean(get(key));
    }

    public long getLong(ConfigKey key) {
        return Long.parseLong(get(key));
    }

    public long getSizeInBytes(ConfigKey key) {
        return ByteUtils.parseStringToBytesSize(get(key));
    }

}
