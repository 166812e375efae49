/*
 * A named key for a performance session attribute that also carries the class of its value.
 */
package com.solberix.perform;

import java.util.Objects;

/**
 * A typed key of a performance session attribute.
 */
public class PerformKey<T> {

    private final String key;
    private final Class<T> type;

    public PerformKey(String key, Class<T> type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public Class<T> getType() {
        return type;
    }

    /**
     * Only the key name takes part in equality and hashing, so two keys with the same name but
     * different value classes are equal and stand for the same attribute.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PerformKey && Objects.equals(key, ((PerformKey<?>) o).key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }

    @Override
    public String toString() {
        return key;
    }
}
