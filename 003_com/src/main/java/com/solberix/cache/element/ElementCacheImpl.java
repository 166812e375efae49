/*
 * Maps typed keys onto a string-keyed basic store: it stores under getStringKey and lets the key
 * convert whatever comes back.
 */
package com.solberix.cache.element;

import com.solberix.cache.basic.BasicCache;

public class ElementCacheImpl implements ElementCache {
    private final BasicCache basicCache;

    public ElementCacheImpl(BasicCache basicCache) {
        this.basicCache = basicCache;
    }


    @Override
    public <T> void put(ElementCacheKey<T> key, T element) {
        basicCache.put(key.getStringKey(), element);
    }

    @Override
    public <T> T get(ElementCacheKey<T> key) {
        // A missing entry reaches transform as whatever the store returns, for example null from
        // the empty store.
        return key.transform(basicCache.get(key.getStringKey()));
    }

    @Override
    public void clear() {
        basicCache.clear();
    }
}
