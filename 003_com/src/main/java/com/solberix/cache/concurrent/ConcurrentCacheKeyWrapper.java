/*
 * Adapts a value key into a key for the shared task behind that value. It reuses the inner key's
 * string, so both keys address the same slot in the string-keyed store.
 */
package com.solberix.cache.concurrent;

import com.solberix.cache.element.ElementCacheKey;

public class ConcurrentCacheKeyWrapper<T> implements ElementCacheKey<ConcurrentCacheTask<T>> {
    private final ElementCacheKey<T> innerKey;

    public ConcurrentCacheKeyWrapper(ElementCacheKey<T> innerKey) {
        this.innerKey = innerKey;
    }

    public static <T> ElementCacheKey<ConcurrentCacheTask<T>> wrap(ElementCacheKey<T> key) {
        return new ConcurrentCacheKeyWrapper<>(key);
    }

    @Override
    public String getStringKey() {
        return innerKey.getStringKey();
    }

    @Override
    public ConcurrentCacheTask<T> transform(Object obj) {
        // Null passes through as a cache miss; any other object is cast unchecked.
        if (obj == null) {
            return null;
        } else {
            return (ConcurrentCacheTask<T>) obj;
        }
    }
}
