package com.lorbenex.polars.api.relation.tools;

/**
 * An immutable pair of values; see com.lorbenex.polars.tools.Pair. left and right are the key and
 * the value.
 */
public class Pair<K, V> extends com.lorbenex.polars.tools.Pair<K, V> {

    public final K left;
    public final V right;

    public Pair(K key, V value) {
        super(key, value);
        this.left = key;
        this.right = value;
    }

    public static <K, V> Pair<K, V> of(K key, V value) {
        return new Pair<>(key, value);
    }
}
