/*
 * Keeps key-value pairs in a backing Store and caches up to maxSize of them in memory. Writes go
 * to the store first and then to memPool. get serves from memPool, falls back to the store, and
 * caches what it loads. The limit queue records caching order and, once it holds more than maxSize
 * keys, evicts its head from memPool but never from the store. All changes run under one lock,
 * while cache hits in get skip it.
 */
package com.lorbenex.polars.tools.store;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Function;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaStore;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.ThreadSafe;

/**
 * <p/>
 * this class is thread safe
 * it can manage metadata or other index data on memory and disk
 * it manages a specify number of data on memory and other on disk
 * <p/>
 */
@ThreadSafe
public class LimitMetaPool<K, V> {
    /**
     * A ConcurrentHashMap, so get can read it without taking the lock.
     */
    protected final Map<K, V> memPool = new ConcurrentHashMap<>();
    protected final Store<K, V> store;
    protected final Lock lock = new ReentrantLock();
    /**
     * limit size and use fifo strategy
     */
    protected final Queue<K> limit;
    protected final int maxSize;

    public LimitMetaPool(Store<K, V> store, int maxSize) {
        // maxSize must be positive; it also sizes the initial ArrayDeque capacity.
        Preconditions.checkArgument(maxSize > 0);
        this.store = store;
        this.limit = new ArrayDeque<>(maxSize);
        this.maxSize = maxSize;
    }

    /**
     * Builds a pool over a MetaStore. Each key maps to an XPath through pathProvider, and values
     * are stored as encoded bytes. Encode or decode failures are rethrown as IllegalStateException
     * naming the path.
     */
    public static <K, V> LimitMetaPool<K, V> create(MetaStore metaStore,
                                                    int maxSize,
                                                    final Function<K, XPath> pathProvider,
                                                    final Function<V, byte[]> encode,
                                                    final Function<byte[], V> decode) {

        return new LimitMetaPool<K, V>(new Store<K, V>() {
            @Override
            public void persist(K key, V value) {
                XPath metaPath = pathProvider.apply(key);
                byte[] bytes = new byte[0];
                try {
                    bytes = encode.apply(value);
                } catch (Exception e) {
                    throw new IllegalStateException("path info:" + metaPath, e);
                }
                metaStore.putMetaData(metaPath, bytes);
            }

            @Override
            public Optional<V> load(K key) {
                XPath metaPath = pathProvider.apply(key);
                Optional<byte[]> metaData = metaStore.getMetaData(metaPath);
                if (metaData.isPresent()) {
                    V value = null;
                    try {
                        value = decode.apply(metaData.get());
                    } catch (Exception e) {
                        throw new IllegalStateException("path info:" + metaPath, e);
                    }
                    return Optional.of(value);
                }
                return Optional.empty();
            }

            @Override
            public void delete(K key) {
                metaStore.removeMetaData(pathProvider.apply(key));
            }
        }, maxSize);
    }

    /**
     * persist the value to the store and keep it in the memory pool
     */
    public void put(K key, V value) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);
        lock.lock();
        try {
            // Persisting first means a store failure leaves memPool and limit unchanged.
            store.persist(key, value);
            memPool.put(key, value);
            update(key);
        } finally {
            lock.unlock();
        }
    }

    /**
     * replace the old value with the new and returns the old
     */
    public V fresh(K key, V value) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);
        lock.lock();
        try {
            // Returns null when the key is neither cached nor stored, and then stores nothing.
            // When cached, the memory value is swapped first. When stored, the new value is
            // persisted and the stored old value is returned in preference to the cached one. The
            // limit order is never touched.
            V replace = null;
            if (memPool.containsKey(key)) {
                replace = memPool.replace(key, value);
            }
            Optional<V> load = store.load(key);
            if (load.isPresent()) {
                store.persist(key, value);
                replace = load.get();
            }
            return replace;
        } finally {
            lock.unlock();
        }
    }

    /**
     * replace the old value with the new not returns the old
     */
    public void putFresh(K key, V value) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);
        lock.lock();
        try {
            // Always persists, but refreshes memPool only if the key is already cached, and leaves
            // eviction order unchanged.
            store.persist(key, value);
            if (memPool.containsKey(key)) {
                memPool.replace(key, value);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * get an optional from the index store
     */
    public Optional<V> get(K key) {
        Preconditions.checkNotNull(key);
        // Lock-free fast path; a miss is checked again under the lock so two threads do not both
        // load and cache the key.
        V v = memPool.get(key);
        if (v != null) {
            return Optional.of(v);
        }
        lock.lock();
        try {
            v = memPool.get(key);
            if (v != null) {
                return Optional.of(v);
            }
            Optional<V> optionalV = store.load(key);
            if (optionalV.isPresent()) {
                memPool.put(key, optionalV.get());
                update(key);
            }
            return optionalV;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Moves key to the tail of limit, and the remove first keeps each key in the queue once. With
     * maxSize 2, caching a, b, c evicts a from memory, and a later get(a) reloads it and evicts b.
     * Cache hits in get do not call this, so order follows loads and puts, not reads.
     */
    private void update(K key) {
        //add key mark
        limit.remove(key);
        limit.add(key);
        //check memPool size
        if (limit.size() > maxSize) {
            //remove top
            K remove = limit.remove();
            //remove top value
            memPool.remove(remove);
        }
    }

    /**
     * delete this key data
     */
    public void delete(K key) {
        Preconditions.checkNotNull(key);
        lock.lock();
        try {
            // The store entry is deleted even when the key is not cached.
            store.delete(key);
            if (memPool.containsKey(key)) {
                memPool.remove(key);
                limit.remove(key);
            }
        } finally {
            lock.unlock();
        }

    }
}
