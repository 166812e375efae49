/*
 * Wraps one path string, with a static create factory and equality, hashing and copying over that
 * field.
 */
package com.solberix.burger.api.bean.configuration.update;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class StorePathInfoBean implements Bean {
    /**
     * Fixes the Jackson JSON key to "path" for this field, so the serialized name stays the same
     * even if the Java field is renamed.
     */
    @JsonProperty("path")
    private String path;

    public static StorePathInfoBean create(String path) {
        StorePathInfoBean bean = new StorePathInfoBean();
        bean.setPath(path);
        return bean;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof StorePathInfoBean)
                && AssistUtils.equals(this.path, ((StorePathInfoBean) o).path);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{path});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public StorePathInfoBean clone() {
        // The path is an immutable String, so sharing the reference with the clone leaves no state
        // that either bean can change in the other.
        StorePathInfoBean clone = new StorePathInfoBean();
        clone.setPath(this.path);
        return clone;
    }
}
