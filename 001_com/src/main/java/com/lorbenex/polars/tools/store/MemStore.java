/*
 * In-memory Store over a ConcurrentHashMap, so null keys or values are rejected with
 * NullPointerException.
 */
package com.lorbenex.polars.tools.store;

import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemStore<K, V> implements Store<K, V> {

    private static final Logger LOGGER = LoggerFactory.getLogger(MemStore.class);

    private final Map<K, V> map;

    public MemStore() {
        this.map = new ConcurrentHashMap<>();
    }

    @Override
    public void persist(K key, V value) {
        map.put(key, value);
    }

    @Override
    public Optional<V> load(K key) {
        // A missing key yields an empty Optional.
        return Optional.ofNullable(map.get(key));
    }

    @Override
    public void delete(K key) {
        map.remove(key);
    }

    public Map<K, V> getMap() {
        // Hands out ImmutableMap.copyOf of the map rather than the mutable field itself.
        return ImmutableMap.copyOf(this.map);
    }
}
