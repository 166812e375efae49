/*
 * A lake catalog's name together with its properties, which are held as the result of
 * ImmutableMap.copyOf.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.Map;

/**
 * A lake catalog: its name and its configuration.
 */
public class CatalogInfo {

    private final String name;
    private final Map<String, String> properties;

    public CatalogInfo(String name, Map<String, String> properties) {
        this.name = name;
        // The caller's map is passed through ImmutableMap.copyOf rather than stored as given.
        this.properties = ImmutableMap.copyOf(properties);
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "CatalogInfo{name='" + name + "', properties=" + properties + '}';
    }
}
