package com.lorbenex.polars.spi.tools;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A concurrent map whose keys are held weakly and compared by identity. Entries whose key was
 * collected are dropped by expungeStaleEntries, which every write calls; a subclass may override
 * it to act on the dropped values.
 */
public class WeakConcurrentMap<K, V> extends ReferenceQueue<K> {

    private final ConcurrentHashMap<Object, V> target = new ConcurrentHashMap<>();

    /**
     * Adds the entry unless the key is present; concurrent callers may both add.
     *
     * @return the value held before, or null
     */
    public V putIfProbablyAbsent(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("key or value is null");
        }
        expungeStaleEntries();
        V previous = target.get(new LookupKey<>(key));
        if (previous != null) {
            return previous;
        }
        return target.putIfAbsent(new WeakKey<>(key, this), value);
    }

    /**
     * @return the value removed, or null
     */
    public V remove(K key) {
        expungeStaleEntries();
        if (key == null) {
            return null;
        }
        return target.remove(new LookupKey<>(key));
    }

    /**
     * The next reference of a collected key, or null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Reference<K> poll() {
        return (Reference<K>) super.poll();
    }

    /**
     * Drops the entries whose keys were collected.
     */
    protected void expungeStaleEntries() {
        Reference<K> reference;
        while ((reference = poll()) != null) {
            removeStaleEntry(reference);
        }
    }

    /**
     * Drops the entry of a collected key.
     *
     * @return its value, or null if it was already removed
     */
    protected V removeStaleEntry(Reference<?> reference) {
        return target.remove(reference);
    }

    private static final class WeakKey<T> extends WeakReference<T> {
        private final int hashCode;

        WeakKey(T key, ReferenceQueue<? super T> queue) {
            super(key, queue);
            this.hashCode = System.identityHashCode(key);
        }

        @Override
        public int hashCode() {
            return hashCode;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof LookupKey) {
                return ((LookupKey<?>) o).key == get();
            }
            return o instanceof WeakKey && ((WeakKey<?>) o).get() != null && ((WeakKey<?>) o).get() == get();
        }
    }

    private static final class LookupKey<T> {
        private final T key;
        private final int hashCode;

        LookupKey(T key) {
            this.key = key;
            this.hashCode = System.identityHashCode(key);
        }

        @Override
        public int hashCode() {
            return hashCode;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof WeakKey) {
                return ((WeakKey<?>) o).get() == key;
            }
            return o instanceof LookupKey && ((LookupKey<?>) o).key == key;
        }
    }
}
