/*
 * Wraps a Caffeine cache bounded by entry count that can also expire entries a set time after last
 * access. Both constructors build it through initCache and differ only in whether expiry is set.
 * Reads return what is present or fall back to a loader the caller supplies, and writes and
 * removals go straight to Caffeine.
 */
package com.solberix.cache.lru;

import com.fr.essential.caffeine.cache.Cache;
import com.fr.essential.caffeine.cache.Caffeine;
import com.fr.third.javax.annotation.concurrent.ThreadSafe;

import java.time.Duration;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 基于Caffeine的LRUCache的实现版本
 *
 */
@ThreadSafe
public class LRUCache<K, V> {
    private final Cache<K, V> cache;

    public LRUCache(@NotNull Long maximumSize) {
        cache = initCache(maximumSize, null);
    }

    public LRUCache(@NotNull Long maximumSize, Duration expireAfterAccess) {
        cache = initCache(maximumSize, expireAfterAccess);
    }

    /**
     * maximumSize is unboxed in the comparison, so null throws NullPointerException; for example,
     * 1000 both presizes and bounds the cache at 1000 entries.
     */
    private Cache<K, V> initCache(Long maximumSize, @Nullable Duration expireAfterAccess) {
        // A bound above the int range, such as one meaning unlimited, is not presized.
        Caffeine<Object, Object> builder = Caffeine.newBuilder()
                .initialCapacity(maximumSize > Integer.MAX_VALUE ? 0 : maximumSize.intValue())
                .maximumSize(maximumSize);
        // Without an expiry, entries leave only through size-based eviction or remove.
        if (Objects.nonNull(expireAfterAccess)) {
            builder.expireAfterAccess(expireAfterAccess);
        }
        return builder
                .build();
    }

    @Nullable
    public V get(K k) {
        // A miss returns null and never runs a loader.
        return cache.getIfPresent(k);
    }


    public V getOrLoad(K k, Function<K, V> loader) {
        try {
            // If the atomic per-key compute throws anything, the loader runs again outside the
            // cache and its value is stored with put, so a second failure reaches the caller.
            return cache.get(k, loader);
        } catch (Throwable e) {
            V v = loader.apply(k);
            put(k, v);
            return v;
        }
    }


    public Map<K, V> getAll(Iterable<K> keys) {
        // Absent keys are left out of the returned map rather than mapped to null.
        return cache.getAllPresent(keys);
    }

    public void put(K k, V v) {
        cache.put(k, v);
    }

    public void putAll(Map<? extends K, ? extends V> map) {
        cache.putAll(map);
    }

    public Set<K> getKeys() {
        // Pending evictions and expirations are processed first, so the key set is less likely to
        // hold stale keys.
        cache.cleanUp();
        return cache.asMap().keySet();
    }

    public void remove(K k) {
        cache.invalidate(k);
    }

}
