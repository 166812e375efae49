/*
 * Process-wide singleton holding one mutable Configuration for Spark settings, seeded with every
 * SparkKey whose default is not null. Merges and setters change that shared object in place. Typed
 * getters read through get, which trims, then parse: getInt and getLong throw on missing or
 * malformed values, and getBoolean returns false for anything but "true" in any case.
 */
package com.fr.dp.etl.conf;

import com.fr.dp.etl.utils.ByteUtils;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.Arrays;
import java.util.Map;

public enum SparkConfigCenter {
    INSTANCE;

    private final Configuration config;


    SparkConfigCenter() {
        this.config = Configuration.newDefault();
        init();
    }

    private void init() {
        Arrays.stream(SparkKey.values())
                .filter(p -> p.getDefaultValue() != null)
                .forEach(p -> config.set(p.toString(),p.getDefaultValue()));
    }

    public Configuration getConfig() {
        return config;
    }

    public void merge(Map<String, Object> map) {
        config.merge(Configuration.from(map), true);
    }

    public void merge(Configuration configuration) {
        config.merge(configuration, true);
    }

    public void set(ConfigKey key, Object value) {
        // Both key and value are stored via toString, so a null value throws NullPointerException.
        config.set(key.toString(), value.toString());
    }

    public void set(String key, String value) {
        config.set(key, value);
    }

    public void unset(ConfigKey key) {
        config.remove(key.toString());
    }

    public String get(ConfigKey key) {
        String value = config.getString(key.toString());
        // Null and "" come back unchanged, and other values are trimmed, e.g. " 4g " becomes "4g".
        return StringUtils.isEmpty(value) ? value : value.trim();
    }

    public int getInt(ConfigKey key) {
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
