package com.lorbenex.polars.api.relation.tools;

/**
 * An immutable pair of values; see com.lorbenex.polars.tools.Pair.
 */
public class Pair<K, V> extends com.lorbenex.polars.tools.Pair<K, V> {

    public Pair(K key, V value) {
        super(key, value);
    }

    public static <K, V> Pair<K, V> of(K key, V value) {
        return new Pair<>(key, value);
    }
}
