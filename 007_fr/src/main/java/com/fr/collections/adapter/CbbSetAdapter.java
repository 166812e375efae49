/*
 * Exposes the cluster tools' set through the FineSet interface. Every Set method forwards to the
 * delegate, so duplicate handling and null elements follow the delegate.
 */
package com.fr.collections.adapter;

import com.fr.collections.api.FineSet;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * 把集群工具的集合适配为共享集合
 */
public class CbbSetAdapter<V> implements FineSet<V> {

    private final com.fr.cbb.cluster.collections.api.FineSet<V> delegate;

    public CbbSetAdapter(com.fr.cbb.cluster.collections.api.FineSet<V> delegate) {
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
    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    @Override
    public Iterator<V> iterator() {
        // The iterator comes straight from the delegate, so a remove made through it acts on the
        // delegate directly.
        return delegate.iterator();
    }

    @Override
    public Object[] toArray() {
        return delegate.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return delegate.toArray(a);
    }

    @Override
    public boolean add(V v) {
        return delegate.add(v);
    }

    @Override
    public boolean remove(Object o) {
        return delegate.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return delegate.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends V> c) {
        return delegate.addAll(c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return delegate.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return delegate.retainAll(c);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public boolean equals(Object o) {
        // Identity first, otherwise whatever the delegate says about o; the adapter can equal a
        // plain set with the same elements.
        return o == this || delegate.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches the delegate's hash, consistent with the delegated equals.
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
