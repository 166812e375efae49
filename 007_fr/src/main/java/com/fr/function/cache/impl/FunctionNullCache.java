/*
 * A cache that holds nothing. Every lookup misses, and writes and clears have no effect; the
 * private constructor leaves INSTANCE as the only instance.
 */
package com.fr.function.cache.impl;

import com.fr.function.cache.FunctionCache;

/**
 * 表示还没有缓存的空缓存: 什么都不存
 */
@SuppressWarnings("rawtypes")
public final class FunctionNullCache implements FunctionCache {

    public static final FunctionNullCache INSTANCE = new FunctionNullCache();

    private FunctionNullCache() {
    }

    @Override
    public Object get(Object key) {
        // Always a miss, so callers go on to compute the value each time.
        return null;
    }

    @Override
    public void put(Object key, Object value) {
        // stores nothing
    }

    @Override
    public void clear() {
        // nothing stored
    }
}
