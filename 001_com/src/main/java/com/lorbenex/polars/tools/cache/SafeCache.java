/*
 * Provides a cache in front of a SafeCacheUnder store and writes changes through to that store.
 * Reads try the in-memory cache first without any lock. On a miss they take the key's lock from
 * bucketReentrantLock, check the cache again, then load from the store and cache the result. Every
 * method that changes data holds that same lock while it touches both the cache and the store, so
 * changes to one key run one at a time. Store changes made without this class are not seen while
 * the old entry stays cached.
 */
package com.lorbenex.polars.tools.cache;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.tools.lock.BucketReentrantLock;

import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Cache will be safe on multiThread, it can only getValue key to lock.
 */
public class SafeCache<K, T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(SafeCache.class);
    private final SafeCacheUnder<K, T> underContainer;
    private final Cache<K, T> cache;
    /**
     * getLock(key) gives the lock for a key, and every cache miss and every write takes it before
     * calling underContainer.
     */
    private final BucketReentrantLock bucketReentrantLock;

    /**
     * Bounds the cache by entry count and expires entries after a period without access.
     */
    public SafeCache(SafeCacheUnder<K, T> underContainer, long maximumSize, Duration expireAfterAccess, int bucketSize) {
        this.underContainer = underContainer;
        this.cache = (Cache<K, T>) CacheBuilder.newBuilder().expireAfterAccess(expireAfterAccess).maximumSize(maximumSize).build();
        this.bucketReentrantLock = new BucketReentrantLock(bucketSize);
    }

    /**
     * Bounds the cache by total weight instead, where each entry's weight comes from
     * weigher.weigh(key, value).
     */
    public SafeCache(SafeCacheUnder<K, T> underContainer, SafeCacheWeigher<K, T> weigher, long maximumWeight, Duration expireAfterAccess, int bucketSize) {
        this.underContainer = underContainer;
        this.cache = CacheBuilder.newBuilder().expireAfterAccess(expireAfterAccess).maximumWeight(maximumWeight).weigher(weigher::weigh).build();
        this.bucketReentrantLock = new BucketReentrantLock(bucketSize);
    }

    /**
     * Does a lock-free hit first, then a locked load on a miss. A key the store lacks is not
     * cached, so each later call for it reaches the store again.
     */
    public Optional<T> getValue(K key) {
        T value = cache.getIfPresent(key);
        if (value == null) {
            Lock lock = bucketReentrantLock.getLock(key);
            lock.lock();
            try {
                // Another thread may have loaded this key while this one waited for the lock, and
                // this re-check stops a second store read.
                value = cache.getIfPresent(key);
                if (value != null) {
                    return Optional.of(value);
                }
                Optional<T> underValue = underContainer.getValue(key);
                if (!underValue.isPresent()) {
                    return Optional.empty();
                }
                value = underValue.get();
                cache.put(key, value);
            } finally {
                lock.unlock();
            }
        }
        return Optional.of(value);
    }

    /**
     * Looks only in the cache, without locking and without reading the store, so a value that
     * exists only in the store returns empty here.
     */
    public Optional<T> getValueInCache(K key) {
        return Optional.ofNullable(cache.getIfPresent(key));
    }

    /**
     * The cache entry is removed before the store delete, so if the store call throws, the next
     * read reloads from the store.
     */
    public T delete(K key) {
        Lock lock = bucketReentrantLock.getLock(key);
        lock.lock();
        try {
            cache.invalidate(key);
            return underContainer.delete(key);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns null both when the key is missing from cache and store and when condition returns
     * false. The value is read through getValue, so an uncached value is cached before condition
     * sees it.
     */
    public T delete(K key, Function<T, Boolean> condition) {
        Lock lock = bucketReentrantLock.getLock(key);
        lock.lock();
        try {
            Optional<T> value = getValue(key);
            if (!value.isPresent()) {
                return null;
            }
            Boolean delete = condition.apply(value.get());
            if (!delete) {
                return null;
            }
            cache.invalidate(key);
            return underContainer.delete(key);
        } finally {
            lock.unlock();
        }
    }

    /**
     * update the key object value in the lock and if the key not exist will throw an IllegalStateException
     *
     * @param key       key
     * @param vConsumer value to update
     * @return the updated value
     */
    public T update(K key, Function<T, T> vConsumer) {
        // get() cannot fail here, because passing true makes a missing key throw
        // IllegalStateException rather than return empty.
        return update(key, vConsumer, true).get();
    }

    public Optional<T> updateIfPresent(K key, Function<T, T> vConsumer) {
        return update(key, vConsumer, false);
    }

    /**
     * Starts from the cached value, or else the stored value. It applies vConsumer, then writes
     * the result to the cache and the store. If vConsumer throws, nothing is written.
     */
    public Optional<T> update(K key, Function<T, T> vConsumer, boolean notExistThrowError) {
        Lock lock = bucketReentrantLock.getLock(key);
        lock.lock();
        try {
            T value = cache.getIfPresent(key);
            if (value == null) {
                Optional<T> optional = underContainer.getValue(key);
                if (!optional.isPresent()) {
                    if (notExistThrowError) {
                        throw new IllegalStateException(String.format("The key:[%s] not exist", key));
                    } else {
                        return Optional.empty();
                    }
                }
                value = optional.get();
            }
            value = vConsumer.apply(value);
            cache.put(key, value);
            underContainer.update(key, value);
            return Optional.of(value);
        } finally {
            lock.unlock();
        }

    }

    /**
     * Calls creator only under the lock and only when neither the cache nor the store has the key.
     * Concurrent callers for one key therefore get the same stored value.
     */
    public T getOrCreateOne(K key, Supplier<T> creator) {
        T value = cache.getIfPresent(key);
        if (value == null) {
            Lock lock = bucketReentrantLock.getLock(key);
            lock.lock();
            try {
                value = cache.getIfPresent(key);
                if (value != null) {
                    return value;
                }
                Optional<T> box = underContainer.getValue(key);
                if (!box.isPresent()) {
                    // A null from creator fails here with a message naming the key, before
                    // anything reaches the store or the cache.
                    value = Preconditions.checkNotNull(creator.get(), "The key is:[%s]", key);
                    underContainer.put(key, value);
                } else {
                    value = box.get();
                }
                cache.put(key, value);
            } finally {
                lock.unlock();
            }
        }
        return value;
    }

    /**
     * Throws IllegalStateException if the key is in the cache, which is checked before and again
     * after locking, or in the store.
     */
    public void create(K key, T newValue) {
        T value = cache.getIfPresent(key);
        if (value == null) {
            Lock lock = bucketReentrantLock.getLock(key);
            lock.lock();
            try {
                value = cache.getIfPresent(key);
                if (value != null) {
                    throw new IllegalStateException(String.format("the key:[%s] exist", key));
                }
                Optional<T> box = underContainer.getValue(key);
                if (box.isPresent()) {
                    throw new IllegalStateException(String.format("the key:[%s] exist", key));
                }
                value = newValue;
                // The store is written before the cache, so if put throws, the cache never holds a
                // value the store lacks.
                underContainer.put(key, value);
                cache.put(key, value);
            } finally {
                lock.unlock();
            }
        } else {
            throw new IllegalStateException(String.format("the key:[%s] exist", key));
        }
    }

    /**
     * Counts cached entries only, not the entries held in the store.
     */
    public long getCacheSize() {
        return cache.size();
    }
}
