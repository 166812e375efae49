/*
 * Gives a string-keyed basic store a single value type by forwarding every call and casting
 * lookups to that type. Instances are made only through create, because the constructor is
 * private.
 */
package com.solberix.cache.element;

import com.solberix.cache.basic.BasicCache;

public class SingleElementCacheImpl<T> implements SingleElementCache<T> {
    private final BasicCache basicCache;

    private SingleElementCacheImpl(BasicCache basicCache) {
        this.basicCache = basicCache;
    }

    public static <T> SingleElementCache<T> create(BasicCache basicCache, Class<T> valueType) {
        return new SingleElementCacheImpl<T>(basicCache);
    }

    @Override
    public void put(String key, T element) {
        basicCache.put(key, element);
    }

    @Override
    public void putIfAbsent(String key, T element) {
        basicCache.putIfAbsent(key, element);
    }

    @Override
    public T get(String key) {
        // The cast is unchecked, so a value of another type stored under the key fails only where
        // the caller uses it.
        return (T) basicCache.get(key);
    }

    @Override
    public void clear() {
        basicCache.clear();
    }
}
