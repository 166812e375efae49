/*
 * Backs a java.util.List with a Redis list under one key. Appends use plain list commands, while
 * positional set, insert and remove run as Lua scripts. Those scripts report a bad position as an
 * error reply containing 'index out of range', which the Java side turns into
 * IndexOutOfBoundsException. Negative indexes are rejected in Java, because Redis list commands
 * would read them as offsets from the tail. Searches, equality and hashing decode the whole list
 * and compare with equals.
 */
package com.fr.cbb.cluster.collections.impl;

import com.fr.cbb.cluster.collections.api.FineList;
import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.store.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Supplier;

/**
 * List stored as a Redis list under the key. Index-based changes run as Lua scripts, so each one
 * is atomic. {@link #listIterator()} and {@link #subList(int, int)} work on snapshots.
 */
public class RedisList<E> extends RedisCollectionSupport<E> implements FineList<E> {

    /**
     * LINDEX yields false in Lua when the index is past the end, so the error reply comes before
     * LSET, and the old value is returned to the caller.
     */
    private static final byte[] SET = encodeString(
            "local v = redis.call('lindex', KEYS[1], ARGV[1]) " +
            "if (v == false) then return redis.error_reply('index out of range') end " +
            "redis.call('lset', KEYS[1], ARGV[1], ARGV[2]) " +
            "return v ");

    /**
     * Inserts ARGV[2..] before index ARGV[1] by rebuilding the tail of the list.
     */
    private static final byte[] INSERT = encodeString(
            "local index = tonumber(ARGV[1]) " +
            "local len = redis.call('llen', KEYS[1]) " +
            "if (index > len or index < 0) then return redis.error_reply('index out of range') end " +
            "local tail = redis.call('lrange', KEYS[1], index, -1) " +
            "if (#tail > 0) then redis.call('ltrim', KEYS[1], 0, index - 1) end " +
            "if (index == 0) then redis.call('del', KEYS[1]) end " +
            "for i = 2, #ARGV do redis.call('rpush', KEYS[1], ARGV[i]) end " +
            "for i, v in ipairs(tail) do redis.call('rpush', KEYS[1], v) end " +
            "return #ARGV - 1 ");

    /**
     * Removes the element at index ARGV[1] and returns it.
     */
    private static final byte[] REMOVE_AT = encodeString(
            "local index = tonumber(ARGV[1]) " +
            "local v = redis.call('lindex', KEYS[1], index) " +
            "if (v == false) then return redis.error_reply('index out of range') end " +
            "local tail = redis.call('lrange', KEYS[1], index + 1, -1) " +
            "if (index == 0) then redis.call('del', KEYS[1]) else redis.call('ltrim', KEYS[1], 0, index - 1) end " +
            "for i, t in ipairs(tail) do redis.call('rpush', KEYS[1], t) end " +
            "return v ");

    public RedisList(String name, Supplier<Store> supplier, Codec codec) {
        super(name, supplier, codec);
    }

    /**
     * Shared bound check, used by get when LINDEX finds nothing or the index is negative.
     */
    private void checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
    }

    @Override
    protected List<E> readAll() {
        // LRANGE 0 -1 returns every element, head to tail.
        return decodeValues(lrange(nameBytes, 0, -1));
    }

    @Override
    protected boolean removeEncoded(byte[] encoded) {
        // LREM with count 1 deletes only the first matching occurrence from the head, comparing
        // encoded bytes.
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
        // Every element is checked before anything is encoded, so one bad element aborts the call
        // with nothing pushed; the rest go in a single RPUSH.
        return RPUSH_BOOLEAN.convert(rpush(nameBytes, encodeParameters(c).toArray(new byte[0][])));
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        if (c.isEmpty()) {
            return false;
        }
        // The argument layout matches the insert script: the index first, then each encoded
        // element in order.
        List<byte[]> args = new ArrayList<>();
        args.add(encodeLong(index));
        for (E e : c) {
            checkValue(e);
            args.add(encodeValue(e));
        }
        // Traced through the script, [a, b, c] with index 1 and elements x, y keeps [a], pushes x
        // and y, then pushes b and c, giving [a, x, y, b, c]. An index equal to the size only
        // appends. Index 0 deletes the key first, because LTRIM 0 -1 would keep everything.
        insert(index, args);
        return true;
    }

    private void insert(int index, List<byte[]> args) {
        try {
            eval(INSERT, Collections.singletonList(nameBytes), args);
        } catch (RuntimeException e) {
            // Only the script's own range error is mapped; other failures are rethrown unchanged.
            if (String.valueOf(e.getMessage()).contains("index out of range")) {
                throw new IndexOutOfBoundsException("Index: " + index);
            }
            throw e;
        }
    }

    @Override
    public boolean remove(Object o) {
        checkValue(o);
        return removeEncoded(encodeValue(o));
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        byte[] value = lindex(nameBytes, index);
        // A null from LINDEX means the index is past the end. A negative index must also fail even
        // when LINDEX found an element from the tail, so get(-1) throws instead of returning the
        // last item.
        if (value == null || index < 0) {
            checkIndex(index, size());
        }
        return (E) decodeValue(value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E set(int index, E element) {
        checkValue(element);
        // Checked here because LSET inside the script would accept a negative offset from the
        // tail.
        if (index < 0) {
            throw new IndexOutOfBoundsException("Index: " + index);
        }
        try {
            return (E) decodeValue((byte[]) eval(SET, Collections.singletonList(nameBytes),
                    Arrays.asList(encodeLong(index), encodeValue(element))));
        } catch (RuntimeException e) {
            if (String.valueOf(e.getMessage()).contains("index out of range")) {
                throw new IndexOutOfBoundsException("Index: " + index);
            }
            throw e;
        }
    }

    @Override
    public void add(int index, E element) {
        checkValue(element);
        insert(index, Arrays.asList(encodeLong(index), encodeValue(element)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public E remove(int index) {
        // Negative indexes would make the script's LINDEX and LRANGE count from the tail, so they
        // are refused before the call.
        if (index < 0) {
            throw new IndexOutOfBoundsException("Index: " + index);
        }
        try {
            // The script saves the tail after index, trims the list to the head and pushes the
            // tail back: removing index 1 from [a, b, c, d] returns b and leaves [a, c, d].
            return (E) decodeValue((byte[]) eval(REMOVE_AT, Collections.singletonList(nameBytes),
                    Collections.singletonList(encodeLong(index))));
        } catch (RuntimeException e) {
            if (String.valueOf(e.getMessage()).contains("index out of range")) {
                throw new IndexOutOfBoundsException("Index: " + index);
            }
            throw e;
        }
    }

    @Override
    public int indexOf(Object o) {
        checkValue(o);
        return readAll().indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        checkValue(o);
        return readAll().lastIndexOf(o);
    }

    @Override
    public ListIterator<E> listIterator() {
        return listIterator(0);
    }

    /**
     * Iterates over a snapshot; changes through the iterator are not supported.
     */
    @Override
    public ListIterator<E> listIterator(int index) {
        // Wrapped as unmodifiable, so set, add and remove on the iterator throw
        // UnsupportedOperationException.
        return Collections.unmodifiableList(readAll()).listIterator(index);
    }

    /**
     * A copy of the range; changing it does not change this list.
     */
    @Override
    public List<E> subList(int fromIndex, int toIndex) {
        // List.subList checks the bounds against the snapshot and throws IndexOutOfBoundsException
        // for a bad range.
        return new ArrayList<>(readAll().subList(fromIndex, toIndex));
    }

    @Override
    public void trim(int fromIndex, int toIndex) {
        // The bounds go straight to LTRIM, which keeps both ends inclusive and reads negative
        // values as offsets from the tail.
        ltrim(nameBytes, fromIndex, toIndex);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality follows the List contract by comparing the decoded snapshot element by element;
        // hashCode uses the same snapshot, so the two agree.
        return o instanceof List && readAll().equals(o);
    }

    @Override
    public int hashCode() {
        return readAll().hashCode();
    }
}
