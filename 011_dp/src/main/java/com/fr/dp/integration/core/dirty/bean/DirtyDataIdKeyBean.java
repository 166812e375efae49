/*
 * Holds a stored dirty-data id together with the key lists it was recorded under, parsed from JSON
 * at construction. The collector's initDirtyKeyMap maps each non-empty list back to the id.
 */
package com.fr.dp.integration.core.dirty.bean;

import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

public class DirtyDataIdKeyBean {
    private String id;
    private Map<String, List<String>> keys;
    private String sourceTableId;

    public DirtyDataIdKeyBean(String id, String key, String sourceTableId) {
        this.id = id;
        this.keys = initKeys(key);
        this.sourceTableId = sourceTableId;
    }

    /**
     * Expects a JSON object whose values are string arrays, such as
     * {"before":["1"],"after":["2"]}, which parses to a map of two lists.
     */
    private Map<String, List<String>> initKeys(String key) {
        return JsonUtil.parseToObject(key, new TypeReference<Map<String, List<String>>>() {});
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, List<String>> getKeys() {
        return keys;
    }

    public void setKeys(Map<String, List<String>> keys) {
        this.keys = keys;
    }

    public String getSourceTableId() {
        return sourceTableId;
    }

    public void setSourceTableId(String sourceTableId) {
        this.sourceTableId = sourceTableId;
    }
}
