/*
 * Keeps a FIFO queue in one Redis list, appending at the tail with RPUSH and reading from the head
 * with LPOP or LINDEX 0. Every add passes checkValue first. A null from poll or peek is treated as
 * an empty queue, and remove and element turn it into NoSuchElementException.
 */
package com.fr.cbb.cluster.collections.impl;

import com.fr.cbb.cluster.collections.api.FineQueue;
import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.store.Store;

import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Supplier;

/**
 * FIFO queue stored as a Redis list: offers push on the right, polls pop on the left.
 */
public class RedisQueue<E> extends RedisCollectionSupport<E> implements FineQueue<E> {

    public RedisQueue(String name, Supplier<Store> supplier, Codec codec) {
        super(name, supplier, codec);
    }

    @Override
    protected List<E> readAll() {
        return decodeValues(lrange(nameBytes, 0, -1));
    }

    @Override
    protected boolean removeEncoded(byte[] encoded) {
        // LREM with count 1 removes the matching occurrence nearest the head.
        return BOOLEAN_CONVERTOR.convert(lrem(nameBytes, 1, encoded));
    }

    @Override
    public int size() {
        return INT_CONVERTOR.convert(llen(nameBytes));
    }

    @Override
    public boolean contains(Object o) {
        checkValue(o);
        return readAll().contains(o);
    }

    @Override
    public boolean add(E e) {
        checkValue(e);
        return RPUSH_BOOLEAN.convert(rpush(nameBytes, encodeValue(e)));
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        if (c.isEmpty()) {
            return false;
        }
        for (E e : c) {
            checkValue(e);
        }
        return RPUSH_BOOLEAN.convert(rpush(nameBytes, encodeParameters(c).toArray(new byte[0][])));
    }

    @Override
    public boolean remove(Object o) {
        checkValue(o);
        return removeEncoded(encodeValue(o));
    }

    @Override
    public boolean offer(E e) {
        // offer has no capacity limit here and behaves exactly like add.
        return add(e);
    }

    @Override
    public E remove() {
        E value = poll();
        if (value == null) {
            throw new NoSuchElementException();
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E poll() {
        // LPOP removes and returns the head in one command, so two nodes polling at the same time
        // never receive the same element.
        return (E) decodeValue(lpop(nameBytes));
    }

    @Override
    public E element() {
        E value = peek();
        if (value == null) {
            throw new NoSuchElementException();
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E peek() {
        // LINDEX 0 reads the head without removing it.
        return (E) decodeValue(lindex(nameBytes, 0));
    }
}
