package com.lorbenex.polars.spi.data.tools;

/**
 * An immutable pair of values; see com.lorbenex.polars.tools.Pair.
 */
public class Pair<K, V> extends com.lorbenex.polars.tools.Pair<K, V> {

    public Pair(K key, V value) {
        super(key, value);
    }

    public static <K, V> Pair<K, V> create(K key, V value) {
        return new Pair<>(key, value);
    }
}
