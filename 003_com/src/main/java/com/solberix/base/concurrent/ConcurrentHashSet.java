/*
 * Implements a set as the key set of a ConcurrentHashMap whose values are all one shared marker,
 * so every operation inherits the map's thread safety. AbstractSet builds the bulk operations from
 * these few methods.
 */
package com.solberix.base.concurrent;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe set backed by a ConcurrentHashMap; its iterator is weakly consistent and null
 * elements are not allowed.
 */
public class ConcurrentHashSet<E> extends AbstractSet<E> implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private static final Object PRESENT = Boolean.TRUE;

    private final ConcurrentHashMap<E, Object> map;

    public ConcurrentHashSet() {
        map = new ConcurrentHashMap<>();
    }

    public ConcurrentHashSet(int initialCapacity) {
        map = new ConcurrentHashMap<>(initialCapacity);
    }

    @Override
    public Iterator<E> iterator() {
        return map.keySet().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        // ConcurrentHashMap rejects null keys, so contains, add and remove all throw
        // NullPointerException for null.
        return map.containsKey(o);
    }

    @Override
    public boolean add(E e) {
        // put returns the previous value, which is null only when the element was absent. A
        // duplicate add therefore returns false and leaves the set unchanged.
        return map.put(e, PRESENT) == null;
    }

    @Override
    public boolean remove(Object o) {
        return map.remove(o) != null;
    }

    @Override
    public void clear() {
        map.clear();
    }
}
