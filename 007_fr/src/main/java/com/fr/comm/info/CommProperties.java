/*
 * Keeps an endpoint's settings in insertion order and offers typed reads that fall back to a
 * default.
 */
package com.fr.comm.info;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通信端点的属性（type、host、port、path等）
 */
public class CommProperties {

    private final Map<String, Object> properties = new LinkedHashMap<>();

    /**
     * Returns this so settings can be chained. A repeated key replaces the old value but keeps its
     * original position.
     */
    public CommProperties put(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    public Object get(String key) {
        return properties.get(key);
    }

    public String getAsString(String key, String defaultValue) {
        Object value = properties.get(key);
        return value == null ? defaultValue : value.toString();
    }

    /**
     * A Number is truncated with intValue, so 3.9 gives 3. Other values are parsed after trimming,
     * so " 8080 " gives 8080. null, or unparsable text such as abc, returns defaultValue.
     */
    public int getAsInt(String key, int defaultValue) {
        Object value = properties.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public Map<String, Object> toMap() {
        // Returns a read-only view of the live map, so later puts show through it.
        return Collections.unmodifiableMap(properties);
    }
}
