/*
 * Wraps a Caffeine loading cache bounded by entry count, with optional expiry after access, whose
 * misses are filled by a function fixed at construction. Plain get and getAll load absent keys
 * through that function. getOrLoad instead takes a per-call loader and retries it outside the
 * cache on failure.
 */
package com.solberix.cache.lru;

import com.fr.essential.caffeine.cache.Caffeine;
import com.fr.essential.caffeine.cache.LoadingCache;
import com.fr.third.javax.annotation.concurrent.ThreadSafe;

import java.time.Duration;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 基于Caffeine的LRUCache的实现版本
 *
 */
@ThreadSafe
public class LRULoadableCache<K, V> {
    private final LoadingCache<K, V> cache;

    public LRULoadableCache(@NotNull Long maximumSize, Function<K, V> loadFunc) {
        cache = initCache(maximumSize, loadFunc, null);
    }

    public LRULoadableCache(@NotNull Long maximumSize, Function<K, V> loadFunc, Duration expireAfterAccess) {
        cache = initCache(maximumSize, loadFunc, expireAfterAccess);
    }

    private LoadingCache<K, V> initCache(Long maximumSize, Function<K, V> loadFunc, @Nullable Duration expireAfterAccess) {
        // A bound above the int range, such as one meaning unlimited, is not presized.
        Caffeine<Object, Object> builder = Caffeine.newBuilder()
                .initialCapacity(maximumSize > Integer.MAX_VALUE ? 0 : maximumSize.intValue())
                .maximumSize(maximumSize);
        if (Objects.nonNull(expireAfterAccess)) {
            builder.expireAfterAccess(expireAfterAccess);
        }
        return builder
                .build(loadFunc::apply);
    }

    public V get(K k) {
        // A miss runs loadFunc for this key and caches the result before returning it.
        return cache.get(k);
    }

    public V getOrLoad(K k, Function<K, V> loader) {
        try {
            // The per-call loader is used in place of loadFunc for this key; on any failure it
            // runs once more directly and its value is put into the cache.
            return cache.get(k, loader);
        } catch (Throwable e) {
            V v = loader.apply(k);
            put(k, v);
            return v;
        }
    }

    public Map<K, V> getAll(Iterable<K> keys) {
        // Keys that are not present are loaded through loadFunc, so the result covers the
        // requested keys rather than only the cached ones.
        return cache.getAll(keys);
    }

    public void put(K k, V v) {
        cache.put(k, v);
    }

    public void putAll(Map<? extends K, ? extends V> map) {
        cache.putAll(map);
    }

}
