/*
 * Exposes the cluster tools' list through the FineList interface. Every List method forwards to
 * the delegate, so storage, ordering, index bounds and the exceptions for bad indexes all come
 * from the delegate.
 */
package com.fr.collections.adapter;

import com.fr.collections.api.FineList;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 把集群工具的列表适配为共享列表
 */
public class CbbListAdapter<V> implements FineList<V> {

    private final com.fr.cbb.cluster.collections.api.FineList<V> delegate;

    public CbbListAdapter(com.fr.cbb.cluster.collections.api.FineList<V> delegate) {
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
        // Iterators, list iterators and sub-lists come straight from the delegate. Changes made
        // through them therefore act on the delegate, not through this adapter.
        return delegate.iterator();
    }

    @Override
    public Object[] toArray() {
        return delegate.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        // The array is filled and sized by the delegate, following the usual toArray(T[])
        // contract.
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
    public boolean addAll(int index, Collection<? extends V> c) {
        return delegate.addAll(index, c);
    }

    @Override
    public V get(int index) {
        return delegate.get(index);
    }

    @Override
    public V set(int index, V element) {
        return delegate.set(index, element);
    }

    @Override
    public void add(int index, V element) {
        delegate.add(index, element);
    }

    @Override
    public V remove(int index) {
        return delegate.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return delegate.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return delegate.lastIndexOf(o);
    }

    @Override
    public ListIterator<V> listIterator() {
        return delegate.listIterator();
    }

    @Override
    public ListIterator<V> listIterator(int index) {
        // index is checked by the delegate, not here.
        return delegate.listIterator(index);
    }

    @Override
    public List<V> subList(int fromIndex, int toIndex) {
        // fromIndex and toIndex are passed on unchecked; range errors come from the delegate.
        return delegate.subList(fromIndex, toIndex);
    }

    @Override
    public boolean equals(Object o) {
        // Returns true when o is this adapter, otherwise whatever the delegate says about o. An
        // adapter can therefore equal a plain list that holds the same elements.
        return o == this || delegate.equals(o);
    }

    @Override
    public int hashCode() {
        // Same hash as the delegate, which keeps it consistent with equals as delegated.
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
