package com.fr.dp.cache.infrastructure;

/**
 * A locally cached value tagged with the version it was read at.
 *
 * @param <V> type of the value
 */
public class CacheValueWrapper<V> {

    private final long version;

    private final V value;

    public CacheValueWrapper(long version, V value) {
        this.version = version;
        this.value = value;
    }

    public long getVersion() {
        return version;
    }

    public V getValue() {
        return value;
    }
}
