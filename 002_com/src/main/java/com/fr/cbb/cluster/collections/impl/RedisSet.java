/*
 * Keeps a java.util.Set in one Redis set whose members are the encoded elements, so membership and
 * duplicates are decided by identical bytes, not by equals. Membership tests, adds and removes go
 * directly to SISMEMBER, SADD and SREM. Iteration, equality and hashing decode a snapshot taken
 * with SMEMBERS.
 */
package com.fr.cbb.cluster.collections.impl;

import com.fr.cbb.cluster.collections.api.FineSet;
import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.store.Store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Set stored as a Redis set under the key; members are the encoded elements.
 */
public class RedisSet<E> extends RedisCollectionSupport<E> implements FineSet<E> {

    public RedisSet(String name, Supplier<Store> supplier, Codec codec) {
        super(name, supplier, codec);
    }

    @Override
    protected List<E> readAll() {
        // SMEMBERS gives no defined order, so snapshot and iteration order may differ between
        // calls.
        return decodeValues(new ArrayList<>(smembers(nameBytes)));
    }

    @Override
    protected boolean removeEncoded(byte[] encoded) {
        return BOOLEAN_CONVERTOR.convert(srem(nameBytes, encoded));
    }

    @Override
    public int size() {
        return INT_CONVERTOR.convert(scard(nameBytes));
    }

    @Override
    public boolean contains(Object o) {
        checkValue(o);
        // SISMEMBER matches on the encoded bytes, so no snapshot is needed.
        return BOOLEAN_CONVERTOR.convert(sismember(nameBytes, encodeValue(o)));
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        for (Object o : c) {
            // One SISMEMBER per element, stopping at the first miss.
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean add(E e) {
        checkValue(e);
        // SADD replies with the count of members that were new; an element already present adds
        // nothing.
        return RPUSH_BOOLEAN.convert(sadd(nameBytes, encodeValue(e)));
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        if (c.isEmpty()) {
            return false;
        }
        for (E e : c) {
            checkValue(e);
        }
        // One SADD carries all elements, after every element has been checked.
        return RPUSH_BOOLEAN.convert(sadd(nameBytes, encodeParameters(c).toArray(new byte[0][])));
    }

    @Override
    public boolean remove(Object o) {
        checkValue(o);
        return removeEncoded(encodeValue(o));
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        if (c.isEmpty()) {
            return false;
        }
        for (Object o : c) {
            checkValue(o);
        }
        // A single SREM removes all given members at once, replacing the inherited loop that calls
        // removeEncoded for each element until it fails.
        return RPUSH_BOOLEAN.convert(srem(nameBytes, encodeParameters(c).toArray(new byte[0][])));
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Decoded elements go into a HashSet, so the comparison follows the Set contract
        // regardless of Redis order.
        return o instanceof Set && new HashSet<>(readAll()).equals(o);
    }

    @Override
    public int hashCode() {
        return new HashSet<>(readAll()).hashCode();
    }
}
