/*
 * Carries two insertion-ordered maps from a string key to a list of string ids, cacheIdMap and
 * notRunningCacheIdMap, and treats the pair as one value for equality, hashing and copying. Both
 * maps start empty, so a fresh bean returns empty maps rather than null until a setter replaces
 * them.
 */
package com.solberix.burger.api.bean.configuration.table.status;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class TablePolarsCacheStatusBean implements Bean {
    /**
     * LinkedHashMap keeps insertion order, so iteration and toString list keys in the order they
     * were put.
     */
    private LinkedHashMap<String, List<String>> cacheIdMap = new LinkedHashMap<>();
    private LinkedHashMap<String, List<String>> notRunningCacheIdMap = new LinkedHashMap<>();

    /**
     * Returns the live map, so edits made by the caller change this bean's state and its equals
     * and hashCode results.
     */
    public LinkedHashMap<String, List<String>> getCacheIdMap() {
        return cacheIdMap;
    }

    public void setCacheIdMap(LinkedHashMap<String, List<String>> cacheIdMap) {
        this.cacheIdMap = cacheIdMap;
    }

    public LinkedHashMap<String, List<String>> getNotRunningCacheIdMap() {
        return notRunningCacheIdMap;
    }

    public void setNotRunningCacheIdMap(LinkedHashMap<String, List<String>> notRunningCacheIdMap) {
        this.notRunningCacheIdMap = notRunningCacheIdMap;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof TablePolarsCacheStatusBean)
                && AssistUtils.equals(cacheIdMap, ((TablePolarsCacheStatusBean) o).cacheIdMap)
                && AssistUtils.equals(notRunningCacheIdMap, ((TablePolarsCacheStatusBean) o).notRunningCacheIdMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{cacheIdMap, notRunningCacheIdMap});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TablePolarsCacheStatusBean clone() {
        TablePolarsCacheStatusBean clone = new TablePolarsCacheStatusBean();
        // The maps go through BeanCloneUtils.cloneListMap rather than being assigned directly,
        // because the maps and their lists are mutable, and a directly shared reference would let
        // edits on one bean appear in the other.
        clone.setCacheIdMap(BeanCloneUtils.cloneListMap(this.cacheIdMap));
        clone.setNotRunningCacheIdMap(BeanCloneUtils.cloneListMap(this.notRunningCacheIdMap));
        return clone;
    }
}
