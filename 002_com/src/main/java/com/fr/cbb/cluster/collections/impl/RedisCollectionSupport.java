/*
 * Implements the bulk and read parts of Collection once for the Redis-backed list, queue and set,
 * built on two hooks: readAll for a decoded snapshot and removeEncoded for deleting one stored
 * occurrence. Iteration, toArray, containsAll and toString fetch the whole collection each time
 * and then work locally, so they do not see later changes. Writes go back to Redis through
 * removeEncoded, add, or a delete of the key.
 */
package com.fr.cbb.cluster.collections.impl;

import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.store.BaseStoreObject;
import com.fr.cbb.cluster.collections.store.Store;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

/**
 * Shared code of the list-like cluster collections: the read methods that work on a snapshot of
 * all elements.
 */
abstract class RedisCollectionSupport<E> extends BaseStoreObject implements Collection<E> {

    RedisCollectionSupport(String name, Supplier<Store> supplier, Codec codec) {
        super(name, supplier, codec);
    }

    /**
     * All elements, in storage order.
     */
    protected abstract List<E> readAll();

    /**
     * Removes one occurrence of an element, given its encoded form.
     */
    protected abstract boolean removeEncoded(byte[] encoded);

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public Iterator<E> iterator() {
        // The snapshot is taken once here. remove() deletes from Redis by the current element's
        // encoded bytes, not by position, so with duplicates the occurrence removed is whichever
        // one removeEncoded picks.
        Iterator<E> snapshot = readAll().iterator();
        return new Iterator<E>() {
            private E current;
            private boolean removable = false;

            @Override
            public boolean hasNext() {
                return snapshot.hasNext();
            }

            @Override
            public E next() {
                current = snapshot.next();
                removable = true;
                return current;
            }

            @Override
            public void remove() {
                // Follows the Iterator contract: remove is allowed once per call to next.
                if (!removable) {
                    throw new IllegalStateException();
                }
                removable = false;
                removeEncoded(encodeValue(current));
            }
        };
    }

    @Override
    public Object[] toArray() {
        return readAll().toArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] toArray(T[] a) {
        List<E> all = readAll();
        // Allocating the exact size up front keeps the runtime type of a; when a is larger,
        // List.toArray writes a null just past the last element.
        if (a.length < all.size()) {
            a = (T[]) Array.newInstance(a.getClass().getComponentType(), all.size());
        }
        return all.toArray(a);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        List<E> all = readAll();
        for (Object o : c) {
            checkValue(o);
            if (!all.contains(o)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean changed = false;
        for (E e : c) {
            changed |= add(e);
        }
        return changed;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        boolean changed = false;
        for (Object o : c) {
            checkValue(o);
            // Loops until nothing is left so that every occurrence goes, not just the first:
            // removing a from [a, b, a] takes two successful calls.
            while (removeEncoded(encodeValue(o))) {
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        boolean changed = false;
        // Works off one snapshot and removes one stored occurrence for each snapshot element not
        // in c; for [a, b, a] with c = {b}, both a entries are removed, leaving [b].
        for (E e : readAll()) {
            if (!c.contains(e)) {
                changed |= removeEncoded(encodeValue(e));
            }
        }
        return changed;
    }

    @Override
    public void clear() {
        // Deleting the key empties the collection in one command.
        del(nameBytes);
    }

    @Override
    public String toString() {
        return readAll().toString();
    }
}
