/*
 * Memoizes computed values per thread: register puts a Guava cache, capped at 100 cacheKey
 * entries, in a ThreadLocal, tryCache reads and fills it, and release removes it. Each cacheKey
 * maps to a synchronized inner map keyed by the argument list, so one cacheKey groups many
 * results. With nothing registered on the current thread, tryCache just runs the callable. The
 * inherit methods capture the caller's cache and install it on whichever thread later runs the
 * wrapped callable.
 */
package com.solberix.selector.impl.cache;

import com.solberix.utils.CollectionUtils;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ThreadCache {
    private static ThreadLocal<Cache<String, Map<Object, Object>>> threadLocal = new ThreadLocal<>();

    public static void register() {
        threadLocal.set(CacheBuilder.newBuilder().maximumSize(100).build());
    }

    private static void register(Cache<String, Map<Object, Object>> cache) {
        threadLocal.set(cache);
    }

    @FunctionalInterface
    public interface Callable<V, E extends Throwable> {
        public V call() throws E;
    }

    public static <T, E extends Throwable> Callable<T, E> inherit(final Callable<T, E> callable) {
        // The cache is captured now, on the wrapping thread, not when the lambda runs; the release
        // in finally clears the running thread's slot so it does not keep the shared cache after
        // the call.
        final Cache<String, Map<Object, Object>> stringMapMap = threadLocal.get();
        return () -> {
            try {
                ThreadCache.register(stringMapMap);
                return callable.call();
            } finally {
                release();
            }
        };
    }

    public static <V> java.util.concurrent.Callable<V> inherit(final java.util.concurrent.Callable<V> callable) {
        final Cache<String, Map<Object, Object>> stringMapMap = threadLocal.get();
        return () -> {
            try {
                ThreadCache.register(stringMapMap);
                return callable.call();
            } finally {
                release();
            }
        };
    }


    public static void release() {
        threadLocal.remove();
    }

    /**
     * @param cacheKey 具体业务意义
     * @param key      具体业务区分
     */
    public static <T, E extends Throwable> T tryCache(Callable<T, E> callable, String cacheKey, Object... key) throws E {
        Cache<String, Map<Object, Object>> cacheStore = threadLocal.get();
        if (cacheStore == null) {
            return callable.call();
        }
        Map<Object, Object> cacheMap = cacheStore.getIfPresent(cacheKey);
        Object wrapKey = wrapKey(key);
        // An empty or missing inner map always takes this path; the synchronized re-check makes
        // threads sharing one inherited cache create a single map per cacheKey, though the
        // callable itself runs outside the lock.
        if (CollectionUtils.isEmptyMap(cacheMap)) {
            synchronized (cacheStore) {
                cacheMap = cacheStore.getIfPresent(cacheKey);
                if (cacheMap == null) {
                    cacheMap = Collections.synchronizedMap(new HashMap<>());
                    cacheStore.put(cacheKey, cacheMap);
                }
            }
            T cache = callable.call();
            cacheMap.put(wrapKey, cache);
            return cache;
        } else {
            Object cache = cacheMap.get(wrapKey);
            // A cached null counts as a miss, so a callable that returns null runs again on every
            // call.
            if (cache == null) {
                cache = callable.call();
                cacheMap.put(wrapKey, cache);
            }
            return (T) cache;
        }
    }

    /**
     * Arrays.asList gives element-wise equals and hashCode, so two calls with arguments (1, "a")
     * share one entry.
     */
    public static Object wrapKey(Object[] object) {
        return Arrays.asList(object);
    }
}
