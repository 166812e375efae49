/*
 * Wraps an insertion-ordered map of string keys to string values; equality, hashing and cloning
 * all depend on that single map.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

public class ResourcePositionBean implements Bean {

    private LinkedHashMap<String, String> positionMap;

    public ResourcePositionBean() {
        // Starting with an empty map lets callers add entries through getPositionMap without a
        // null check, though setPositionMap can still replace it with null.
        this.positionMap = new LinkedHashMap<>();
    }

    public LinkedHashMap<String, String> getPositionMap() {
        return positionMap;
    }

    public void setPositionMap(LinkedHashMap<String, String> positionMap) {
        this.positionMap = positionMap;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ResourcePositionBean
                && AssistUtils.equals(positionMap, ((ResourcePositionBean) obj).positionMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(positionMap);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ResourcePositionBean clone() {
        ResourcePositionBean clone = new ResourcePositionBean();
        // The map is passed through BeanCloneUtils.clone instead of the clone sharing
        // this.positionMap directly.
        clone.setPositionMap(BeanCloneUtils.clone(this.positionMap));
        return clone;
    }
}
