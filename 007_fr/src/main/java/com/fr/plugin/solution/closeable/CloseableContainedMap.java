/*
 * Map whose storage class is chosen by the caller. That class is instantiated through its
 * no-argument constructor and wrapped in a synchronized map. Single-key operations go straight to
 * the wrapper, while entry iteration works on a copy taken under the wrapper's lock.
 */
package com.fr.plugin.solution.closeable;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 线程安全的映射，底层映射类型由构造参数指定
 */
public class CloseableContainedMap<K, V> extends AbstractMap<K, V> {

    private final Map<K, V> delegate;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public CloseableContainedMap(Class<? extends Map> mapClass) {
        try {
            this.delegate = Collections.synchronizedMap((Map<K, V>) mapClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // A class that is abstract or has no accessible no-argument constructor fails
            // construction, with the class name as the message.
            throw new IllegalArgumentException(mapClass.getName(), e);
        }
    }

    @Override
    public V put(K key, V value) {
        return delegate.put(key, value);
    }

    @Override
    public V get(Object key) {
        return delegate.get(key);
    }

    @Override
    public V remove(Object key) {
        return delegate.remove(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return delegate.containsKey(key);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    /**
     * A snapshot of the entries.
     */
    @Override
    public Set<Entry<K, V>> entrySet() {
        synchronized (delegate) {
            // The copy is made inside the wrapper's lock because copying iterates it; the
            // LinkedHashSet keeps the delegate's iteration order, and removing from the copy
            // leaves the map unchanged.
            return new LinkedHashSet<>(delegate.entrySet());
        }
    }
}
