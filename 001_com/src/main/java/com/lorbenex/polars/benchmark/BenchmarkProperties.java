package com.lorbenex.polars.benchmark;

import java.util.Properties;

/**
 * The settings a suite hands to each of its benchmarks, such as their data paths.
 */
public class BenchmarkProperties {

    private final Properties properties;

    public BenchmarkProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * Null when the key is not set.
     */
    public String getString(String key) {
        return properties.getProperty(key);
    }
}
