package com.lorbenex.polars.spi.data.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A thread-safe cache holding values up to a total size (sizeOf of every entry, 1 each by
 * default); when full, the least recently used entries are evicted. A miss calls create, whose
 * non-null result is cached.
 */
public abstract class LruCache<K, V> {

    private final LinkedHashMap<K, V> map;
    private final long maxSize;
    private long size;

    protected LruCache(long maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        this.map = new LinkedHashMap<>(16, 0.75f, true);
    }

    /**
     * The cached value, else the one create gives (then cached), else null.
     */
    public final V get(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        synchronized (this) {
            V value = map.get(key);
            if (value != null) {
                return value;
            }
        }
        V created = create(key);
        if (created == null) {
            return null;
        }
        V previous;
        synchronized (this) {
            previous = map.put(key, created);
            if (previous != null) {
                // Another thread cached one meanwhile: keep that one.
                map.put(key, previous);
            } else {
                size += safeSizeOf(key, created);
            }
        }
        if (previous != null) {
            entryRemoved(false, key, created, previous);
            return previous;
        }
        trimToSize(maxSize);
        return created;
    }

    /**
     * Caches value for key; returns the value it replaced, or null.
     */
    public final V put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }
        V previous;
        synchronized (this) {
            size += safeSizeOf(key, value);
            previous = map.put(key, value);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }
        if (previous != null) {
            entryRemoved(false, key, previous, value);
        }
        trimToSize(maxSize);
        return previous;
    }

    /**
     * Removes the entry of key; returns its value, or null.
     */
    public final V remove(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        V previous;
        synchronized (this) {
            previous = map.remove(key);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }
        if (previous != null) {
            entryRemoved(false, key, previous, null);
        }
        return previous;
    }

    private void trimToSize(long maxSize) {
        while (true) {
            K key;
            V value;
            synchronized (this) {
                if (size <= maxSize || map.isEmpty()) {
                    break;
                }
                Map.Entry<K, V> eldest = map.entrySet().iterator().next();
                key = eldest.getKey();
                value = eldest.getValue();
                map.remove(key);
                size -= safeSizeOf(key, value);
            }
            entryRemoved(true, key, value, null);
        }
    }

    private long safeSizeOf(K key, V value) {
        long result = sizeOf(key, value);
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + key + "=" + value);
        }
        return result;
    }

    /**
     * Called after an entry leaves: evicted for room, or removed or replaced (newValue is the
     * replacement, null otherwise).
     */
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
    }

    /**
     * The value for a missed key, or null to cache nothing.
     */
    protected V create(K key) {
        return null;
    }

    protected long sizeOf(K key, V value) {
        return 1;
    }

    /**
     * A copy of the entries, least recently used first.
     */
    public final synchronized Map<K, V> snapshot() {
        return new LinkedHashMap<>(map);
    }
}
