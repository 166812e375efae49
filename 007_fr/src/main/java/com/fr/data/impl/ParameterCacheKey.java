/*
 * Builds a cache key by copying each parameter's name and value into two parallel arrays when it
 * is constructed, then compares and hashes those arrays element by element. Order counts, so the
 * same parameters in another order give an unequal key.
 */
package com.fr.data.impl;

import com.fr.stable.ParameterProvider;

import java.util.Arrays;
import java.util.Objects;

/**
 * Cache key made of a table data's evaluated parameters: equal when every parameter has the same
 * name and value, in the same order.
 */
public class ParameterCacheKey implements DataCacheKey {

    private final String[] names;

    private final Object[] values;

    public ParameterCacheKey(ParameterProvider[] parameters) {
        // A null array gives an empty key, and all such keys are equal.
        ParameterProvider[] ps = parameters == null ? new ParameterProvider[0] : parameters;
        this.names = new String[ps.length];
        this.values = new Object[ps.length];
        for (int i = 0; i < ps.length; i++) {
            // A null entry leaves a null name and value at its position, so it still counts toward
            // the length.
            if (ps[i] != null) {
                names[i] = ps[i].getName();
                values[i] = ps[i].getValue();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ParameterCacheKey that = (ParameterCacheKey) o;
        // deepEquals compares array values by content, and hashCode uses deepHashCode so equal
        // keys hash alike.
        return Arrays.equals(names, that.names) && Arrays.deepEquals(values, that.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Arrays.hashCode(names), Arrays.deepHashCode(values));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            // For names {"a","b"} and values {1,null} this yields "{a=1, b=null}".
            builder.append(names[i]).append('=').append(values[i]);
        }
        return builder.append('}').toString();
    }
}
