/*
 * Wraps an insertion-ordered string-to-string map for a response, with equality and hashing over
 * the map and a clone that passes it through BeanCloneUtils.clone.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

public class MapBean implements Bean{
    /**
     * Starts as an empty LinkedHashMap, so getMap on a new bean returns a map callers can add to
     * directly, and iteration follows insertion order.
     */
    private LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

    public LinkedHashMap<String, String> getMap() {
        return map;
    }

    public void setMap(LinkedHashMap<String, String> map) {
        this.map = map;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MapBean && AssistUtils.equals(map, ((MapBean) obj).map);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(map);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public MapBean clone() {
        MapBean cloned = new MapBean();
        cloned.setMap(BeanCloneUtils.clone(map));
        return cloned;
    }

}
