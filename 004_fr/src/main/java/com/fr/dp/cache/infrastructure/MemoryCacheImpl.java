/*
 * Key-value cache held in a Guava cache inside the process, with an optional size bound and
 * expire-after-access time taken from the builder. Compound operations such as set, del, getMany
 * and the null branch of setIfNotExists synchronize on the cache object, so their check and update
 * happen together; single lookups go straight to Guava. Integer results follow Redis-style counts:
 * 1 or 0 for whether a key was added, and the number of keys deleted.
 */
package com.fr.dp.cache.infrastructure;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.infrastructure.builder.FDLCacheBuilder;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implement the class of {@code FDLCache} based on memory.
 */
public class MemoryCacheImpl<K, V> extends AbstractMemoryCacheImpl<V> implements FDLCache<K, V> {

    private final Lock lock = new ReentrantLock();

    protected final Cache<K, V> cache;

    public MemoryCacheImpl(FDLCacheBuilder builder) {
        super(builder.toDPCacheBuilder());

        CacheBuilder<Object, Object> cacheBuilder = CacheBuilder.newBuilder();
        // A negative setting means no bound. Zero is passed on, and Guava then keeps no entries
        // for a zero size, or expires entries at once for a zero time.
        if (builder.getMaximumSize() >= 0) {
            cacheBuilder.maximumSize(builder.getMaximumSize());
        }
        if (builder.getExpireAfterAccessSeconds() >= 0) {
            cacheBuilder.expireAfterAccess(builder.getExpireAfterAccessSeconds(), TimeUnit.SECONDS);
        }

        this.cache = cacheBuilder.build();

    }

    @Override
    public V get(K key) {
        // Hits and misses are counted in the base class stats; an absent or expired key counts as
        // a miss.
        V value = cache.getIfPresent(key);
        if (value != null) {
            stats.addHit();
        } else {
            stats.addMiss();
        }
        return value;
    }

    @Override
    public int set(K key, V value) {
        // this operator is atomic operator.
        synchronized (cache) {
            // Returns 1 when the key is new and 0 when an existing value is overwritten; the lock
            // keeps another thread's set from slipping between the check and the put.
            if (cache.asMap().containsKey(key)) {
                cache.put(key, value);
                return 0;
            } else {
                cache.put(key, value);
                return 1;
            }
        }
    }

    @Override
    public void cleanUp() {
        cache.asMap().clear();
    }

    @Override
    public int setIfNotExists(K key, V value) {
        if (value == null) {
            synchronized (cache) {
                if (cache.asMap().containsKey(key)) {
                    return 0;
                } else {
                    cache.put(key, null);
                    return 1;
                }
            }
        }
        // putIfAbsent returns null only when nothing was stored, giving 1 for an insert and 0 when
        // the key already had a value.
        return cache.asMap().putIfAbsent(key, value) == null ? 1 : 0;
    }

    @Override
    public String setMany(Map<K, V> values) {
        // this operator is atomic operator.
        synchronized (cache) {
            cache.putAll(values);
        }
        return "OK";
    }

    @Override
    @SafeVarargs
    public final Long del(K... keys) {
        Long count = 0L;
        // this operator is atomic operator.
        synchronized (cache) {
            for (K key : keys) {
                // Only keys present at that moment are counted, so del(a, a) on a cache holding a
                // returns 1.
                if (cache.asMap().containsKey(key)) {
                    count++;
                    cache.asMap().remove(key);
                }
            }
        }
        return count;
    }


    @Override
    public boolean exists(K key) {
        return cache.asMap().containsKey(key);
    }

    @Override
    @SafeVarargs
    public final List<V> getMany(K... keys) {
        if (keys == null) {
            return null;
        }
        List<V> list = new ArrayList<>(keys.length);
        // this operator is atomic operator.
        synchronized (cache) {
            for (K key : keys) {
                // An absent key adds null, so the result has one slot per requested key in the
                // same order; these reads do not update stats.
                list.add(cache.getIfPresent(key));
            }
        }
        return list;
    }


    @Override
    public Map<K, V> getAll() {
        return new HashMap<>(cache.asMap());
    }

    @Override
    public Set<K> getKeys() {
        // Returns a live view of the map, not a copy, so later changes to the cache show through
        // it.
        return cache.asMap().keySet();
    }

    @Override
    public Long getLength() {
        return cache.size();
    }

    @Override
    public List<V> getValues() {
        return new ArrayList<>(cache.asMap().values());
    }
}
