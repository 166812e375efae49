/*
 * Exposes the cluster tools' map through the FineMap interface. Every Map method forwards to the
 * delegate, so null handling, ordering and sharing all come from the delegate.
 */
package com.fr.collections.adapter;

import com.fr.collections.api.FineMap;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * 把集群工具的映射适配为共享映射
 */
public class CbbMapAdapter<K, V> implements FineMap<K, V> {

    private final com.fr.cbb.cluster.collections.api.FineMap<K, V> delegate;

    public CbbMapAdapter(com.fr.cbb.cluster.collections.api.FineMap<K, V> delegate) {
        this.delegate = delegate;
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return delegate.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return delegate.containsValue(value);
    }

    @Override
    public V get(Object key) {
        return delegate.get(key);
    }

    @Override
    public V put(K key, V value) {
        return delegate.put(key, value);
    }

    @Override
    public V remove(Object key) {
        return delegate.remove(key);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        delegate.putAll(m);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public Set<K> keySet() {
        // The key, value and entry views come straight from the delegate, so changes made through
        // them act on the delegate directly.
        return delegate.keySet();
    }

    @Override
    public Collection<V> values() {
        return delegate.values();
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return delegate.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        // Identity first, then whatever the delegate says about o, so the adapter can equal a
        // plain map with the same entries.
        return o == this || delegate.equals(o);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
