/*
 * Keeps entries in an access-ordered LinkedHashMap, and every method that reads or changes it
 * holds the instance lock. Every lookup that returns a value goes through hold, which stamps the
 * access time and adds a holder. Eviction runs only after get loads a value or putAndGet inserts
 * one, never on a plain hit, so expired entries stay until the next insert. Callers release
 * holders on the returned ReferenceCount without this lock, through its atomic counter.
 */
package com.lorbenex.polars.rocks;

import java.time.Duration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * A MetaCache kept in memory: at most maximumSize entries, least recently used first out, and
 * entries unused for expireAfterAccess dropped. Held entries are never dropped, so the cache may
 * exceed its size while many values are in use.
 */
public class SimpleMetaCache<K, V> implements MetaCache<K, V> {
    private final String name;
    private final long maximumSize;
    private final long expireAfterAccessNanos;
    /**
     * Access order (true) moves each key read or written to the end, so iteration goes from least
     * to most recently used, which is the order evict removes in.
     */
    private final LinkedHashMap<K, Entry<V>> entries = new LinkedHashMap<>(16, 0.75f, true);

    private SimpleMetaCache(String name, long maximumSize, Duration expireAfterAccess) {
        this.name = Objects.requireNonNull(name, "name is null");
        this.maximumSize = maximumSize;
        this.expireAfterAccessNanos = expireAfterAccess.toNanos();
    }

    public static <K, V> SimpleMetaCache<K, V> create(String name, long maximumSize, Duration expireAfterAccess) {
        return new SimpleMetaCache<>(name, maximumSize, expireAfterAccess);
    }

    @Override
    public synchronized ReferenceCount<V> getIfPresent(K key) {
        Entry<V> entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        // A hit here counts as an access and adds a holder just as get does.
        return hold(entry);
    }

    @Override
    public synchronized ReferenceCount<V> get(K key, Callable<? extends V> loader) throws ExecutionException {
        Entry<V> entry = entries.get(key);
        if (entry == null) {
            V value;
            try {
                // The loader runs under the cache lock, so other lookups wait for it. If it
                // throws, nothing is cached and its exception is wrapped.
                value = loader.call();
            } catch (Exception e) {
                throw new ExecutionException(e);
            }
            // ReferenceCount rejects null, so a null load is reported as an ExecutionException and
            // nothing is cached.
            if (value == null) {
                throw new ExecutionException(new NullPointerException("loader of " + name + " returned null for " + key));
            }
            entry = new Entry<>(new ReferenceCount<>(value));
            entries.put(key, entry);
            // Held before evict runs, so the entry just added is not free and cannot be removed by
            // the eviction it triggers.
            ReferenceCount<V> held = hold(entry);
            evict();
            return held;
        }
        return hold(entry);
    }

    @Override
    public synchronized ReferenceCount<V> putAndGet(K key, V value) throws CacheKeyValueNotFreeException {
        Entry<V> previous = entries.get(key);
        // A free previous entry is replaced without notice. A held one is kept, the cache is left
        // unchanged and the exception is thrown.
        if (previous != null && !previous.reference.isFree()) {
            throw new CacheKeyValueNotFreeException("Cache " + name + " holds a value in use for " + key);
        }
        // A new ReferenceCount starting from zero holders; a null value fails in its constructor
        // before the map is touched.
        Entry<V> entry = new Entry<>(new ReferenceCount<>(value));
        entries.put(key, entry);
        ReferenceCount<V> held = hold(entry);
        evict();
        return held;
    }

    @Override
    public synchronized boolean tryInvalidate(K key) {
        Entry<V> entry = entries.get(key);
        if (entry == null) {
            // An absent key counts as invalidated.
            return true;
        }
        if (!entry.reference.isFree()) {
            return false;
        }
        entries.remove(key);
        return true;
    }

    @Override
    public synchronized boolean containsKey(K key) {
        return entries.containsKey(key);
    }

    @Override
    public synchronized long size() {
        return entries.size();
    }

    private ReferenceCount<V> hold(Entry<V> entry) {
        // evict compares this timestamp against expireAfterAccess.
        entry.lastAccessNanos = System.nanoTime();
        entry.reference.unsafeIncreaseHolder();
        return entry.reference;
    }

    /**
     * Drops free entries that expired, then free entries in least recently used order while the
     * cache is over its size.
     */
    private void evict() {
        long now = System.nanoTime();
        // Example: with maximumSize 100 and 103 entries, excess is 3, so the three least recently
        // used free entries go first, besides any expired ones. Held entries are skipped without
        // using up excess, so with fewer than three free the cache stays over size.
        long excess = entries.size() - maximumSize;
        Iterator<Map.Entry<K, Entry<V>>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<V> entry = iterator.next().getValue();
            if (!entry.reference.isFree()) {
                continue;
            }
            // Once excess is used up, a free entry is removed only if its idle time exceeds the
            // limit; nanoTime values are compared by difference, as System.nanoTime requires.
            if (excess > 0 || now - entry.lastAccessNanos > expireAfterAccessNanos) {
                iterator.remove();
                excess--;
            }
        }
    }

    @Override
    public String toString() {
        return "SimpleMetaCache[" + name + "]";
    }

    private static final class Entry<V> {
        final ReferenceCount<V> reference;
        /**
         * Set when the entry is made and on each hold; read by evict.
         */
        volatile long lastAccessNanos;

        Entry(ReferenceCount<V> reference) {
            this.reference = reference;
            this.lastAccessNanos = System.nanoTime();
        }
    }
}
