/*
 * Serializable key wrapping one string. Equality and hashing are delegated to AssistUtils over
 * that string.
 */
package com.solberix.direct.impl.hyper.procedure.cache;

import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class HyperTableKey implements Serializable {

    private String key;

    private HyperTableKey(String key) {
        this.key = key;
    }

    public static HyperTableKey create(String key) {
        return new HyperTableKey(key);
    }

    public static HyperTableKey create() {
        // Every key built with no argument equals every other such key, since all of them hold
        // "default".
        return new HyperTableKey("default");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HyperTableKey)) {
            return false;
        }
        HyperTableKey that = (HyperTableKey) o;
        // Two keys are equal exactly when AssistUtils judges their strings equal. hashCode uses
        // the same field, so equal keys hash alike.
        return AssistUtils.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(key);
    }

    @Override
    public String toString() {
        return "HyperTableKey{" +
                "key='" + key + '\'' +
                '}';
    }
}
