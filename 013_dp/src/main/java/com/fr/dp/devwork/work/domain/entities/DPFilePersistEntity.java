/*
 * Versioned wrapper that pairs a dp version string with a map of named objects and flattens both
 * into a plain map for persisting.
 */
package com.fr.dp.devwork.work.domain.entities;

import java.util.HashMap;
import java.util.Map;

public class DPFilePersistEntity {

    private String dpVersion;

    private Map<String, Object> objectMap;

    public DPFilePersistEntity() {
    }

    public DPFilePersistEntity(String dpVersion, Map<String, Object> objectMap) {
        this.dpVersion = dpVersion;
        this.objectMap = objectMap;
    }

    public String getDpVersion() {
        return dpVersion;
    }

    public void setDpVersion(String dpVersion) {
        this.dpVersion = dpVersion;
    }

    public Map<String, Object> getObjectMap() {
        return objectMap;
    }

    public void setObjectMap(Map<String, Object> objectMap) {
        this.objectMap = objectMap;
    }

    /**
     * Builds a fresh HashMap with exactly the keys dpVersion and objectMap. A null field becomes a
     * null value under its key, and objectMap goes in by reference, so later changes to it show
     * through.
     */
    public Map<String, Object> toPersistMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("dpVersion", dpVersion);
        map.put("objectMap", objectMap);
        return map;
    }

}
