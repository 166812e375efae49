/*
 * Read-only lookups over two maps read from the store, plain values and XML, both keyed by id. get
 * and containsKey see only the plain values, and getXml sees only the XML.
 */
package com.fr.config.utils;

import java.util.Collections;
import java.util.Map;

/**
 * 从存储读出的某个键及其下所有键的值
 */
public class DataMap {

    private final Map<String, String> values;
    private final Map<String, String> xmlValues;

    public DataMap(Map<String, String> values, Map<String, String> xmlValues) {
        // A null map becomes an empty one, so lookups return null and isEmpty works instead of
        // throwing.
        this.values = values == null ? Collections.<String, String>emptyMap() : values;
        this.xmlValues = xmlValues == null ? Collections.<String, String>emptyMap() : xmlValues;
    }

    public String get(String key) {
        return values.get(key);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public String getXml(String key) {
        return xmlValues.get(key);
    }

    public boolean isEmpty() {
        return values.isEmpty() && xmlValues.isEmpty();
    }
}
