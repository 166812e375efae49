/*
 * Keyed store of caches whose allTableDiskSize total the strategies compare with their thresholds.
 */
package com.solberix.adapt.cache.etl.cache.impl.manager.space;

public interface DiskSpaceMap<K, V> {

    long allTableDiskSize();

    boolean containsKey(K key);

    V get(K key);

    V put(K key, Long value);

    V remove(K key);

    void clear();

    int size();
}
