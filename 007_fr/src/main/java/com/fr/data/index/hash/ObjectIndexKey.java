/*
 * Wraps one value as a hash-index key whose equality and hash follow that value, null included, so
 * equal values land on the same key.
 */
package com.fr.data.index.hash;

import java.util.Objects;

/**
 * Index key made from one normalised value; keys are equal when their values are equal.
 */
public class ObjectIndexKey implements IndexKey {

    private final Object seed;

    private final int hash;

    public ObjectIndexKey(Object seed) {
        this.seed = seed;
        // The hash is taken once here, so the seed must not change afterwards or lookups on this
        // key would miss.
        this.hash = Objects.hashCode(seed);
    }

    @Override
    public Object getSeed() {
        return seed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ObjectIndexKey)) {
            return false;
        }
        ObjectIndexKey that = (ObjectIndexKey) o;
        return hash == that.hash && Objects.equals(seed, that.seed);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public String toString() {
        return String.valueOf(seed);
    }
}
