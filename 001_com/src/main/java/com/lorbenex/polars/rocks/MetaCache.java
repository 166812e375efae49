package com.lorbenex.polars.rocks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * A cache of metadata objects whose entries are reference counted: every lookup that returns a
 * value adds a holder, which the caller releases with ReferenceCount.decreaseHolder. Only free
 * entries are evicted or invalidated.
 */
public interface MetaCache<K, V> {

    /**
     * The held value of key, or null when it is not cached.
     */
    ReferenceCount<V> getIfPresent(K key);

    /**
     * The held value of key, loaded with loader when it is not cached.
     */
    ReferenceCount<V> get(K key, Callable<? extends V> loader) throws ExecutionException;

    /**
     * Caches value under key, replacing a free previous value, and returns it held.
     */
    ReferenceCount<V> putAndGet(K key, V value) throws CacheKeyValueNotFreeException;

    /**
     * Removes the entry of key unless it is held; false when it is held and stays cached.
     */
    boolean tryInvalidate(K key);

    boolean containsKey(K key);

    long size();
}
