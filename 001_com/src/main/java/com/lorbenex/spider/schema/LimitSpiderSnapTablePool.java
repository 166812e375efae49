/*
 * Keeps at most maxSize key-value pairs in a concurrent map and evicts the key whose latest put is
 * oldest. Writes through put and delete hold one lock, so the map and the order queue change
 * together. get reads the map without the lock and does not change the eviction order.
 */
package com.lorbenex.spider.schema;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class LimitSpiderSnapTablePool<K, V> {
    protected final Map<K, V> memPool = new ConcurrentHashMap<K, V>();
    protected final Lock lock = new ReentrantLock();
    /**
     * Holds keys in the order of their latest put, oldest at the head, with each key present at
     * most once.
     */
    protected final Queue<K> limit;
    protected final int maxSize;

    public LimitSpiderSnapTablePool(int maxSize) {
        Preconditions.checkArgument(maxSize > 0);
        this.limit = new ArrayDeque<>(maxSize);
        this.maxSize = maxSize;
    }

    public static <K, V> LimitSpiderSnapTablePool<K, V> create(int maxSize) {
        return new LimitSpiderSnapTablePool<K, V>(maxSize);
    }

    public void put(K key, V value) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);
        lock.lock();
        try {
            memPool.put(key, value);
            update(key);
        } finally {
            lock.unlock();
        }
    }

    public Optional<V> get(K key) {
        Preconditions.checkNotNull(key);
        V v = memPool.get(key);
        if (v != null) {
            return Optional.of(v);
        } else {
            return Optional.empty();
        }
    }

    private void update(K key) {
        // Removing the key first moves a re-put key to the tail instead of adding it twice. With
        // maxSize 2: put a, put b, then put a leaves the queue as b,a. A following put c makes it
        // b,a,c, which is over the limit, so b is evicted from both queue and map.
        limit.remove(key);
        limit.add(key);
        if (limit.size() > maxSize) {
            K remove = limit.remove();
            memPool.remove(remove);
        }
    }

    public void delete(K key) {
        Preconditions.checkNotNull(key);
        lock.lock();
        try {
            if (memPool.containsKey(key)) {
                memPool.remove(key);
                limit.remove(key);
            }
        } finally {
            lock.unlock();
        }
    }
}
