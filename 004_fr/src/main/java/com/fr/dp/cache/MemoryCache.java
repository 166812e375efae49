/*
 * In-memory cache backed by a ConcurrentHashMap. Save and update both overwrite the stored value,
 * and get returns null for an absent key.
 */
package com.fr.dp.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryCache<T> implements DPCache<T> {
    /**
     * As a ConcurrentHashMap, it throws on a null key or value.
     */
    private final Map<String, T> cache = new ConcurrentHashMap<>();

    @Override
    public void save(String key, T value) {
        cache.put(key, value);
    }

    @Override
    public T get(String key) {
        return cache.get(key);
    }

    @Override
    public void update(String key, T value) {
        cache.put(key, value);
    }

    @Override
    public void delete(String key) {
        cache.remove(key);
    }

    @Override
    public List<T> getAll() {
        // Returns a copy, so later changes don't affect the list.
        return new ArrayList<>(cache.values());
    }

    @Override
    public void deleteAll() {
        cache.clear();
    }
}
