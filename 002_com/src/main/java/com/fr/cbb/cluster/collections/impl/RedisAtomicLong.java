/*
 * Keeps a cluster-wide long counter in one Redis key and maps each atomic operation to a single
 * Redis command or script on that key. Increments and adds return the new value reported by Redis,
 * and the get-and-* variants derive the prior value by subtracting the applied delta.
 */
package com.fr.cbb.cluster.collections.impl;

import com.fr.cbb.cluster.collections.api.FineAtomicLong;
import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.store.BaseStoreObject;
import com.fr.cbb.cluster.collections.store.Store;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.Supplier;

/**
 * Counter stored as a decimal string under the key (so INCR/DECR work on it). The codec is not
 * used for the number.
 */
public class RedisAtomicLong extends BaseStoreObject implements FineAtomicLong {

    /**
     * Reads and conditionally overwrites in one script, so no other node can write between the
     * check and the set. A missing key counts as 0, so compareAndSet(0, 5) succeeds on an absent
     * counter. Values are compared with tonumber, numerically rather than as text.
     */
    private static final byte[] COMPARE_AND_SET = encodeString(
            "local current = redis.call('get', KEYS[1]) " +
            "if (current == false) then current = '0' end " +
            "if (tonumber(current) == tonumber(ARGV[1])) then " +
            "    redis.call('set', KEYS[1], ARGV[2]) " +
            "    return 1 " +
            "end " +
            "return 0 ");

    public RedisAtomicLong(String name, Supplier<Store> supplier, Codec codec) {
        super(name, supplier, codec);
    }

    @Override
    public long get() {
        return decodeLong(get(nameBytes));
    }

    @Override
    public void set(long newValue) {
        set(nameBytes, encodeLong(newValue));
    }

    @Override
    public long getAndSet(long newValue) {
        return decodeLong(getSet(nameBytes, encodeLong(newValue)));
    }

    @Override
    public boolean compareAndSet(long expect, long update) {
        return BOOLEAN_CONVERTOR.convert(eval(COMPARE_AND_SET, Collections.singletonList(nameBytes),
                Arrays.asList(encodeLong(expect), encodeLong(update))));
    }

    @Override
    public long incrementAndGet() {
        return incr(nameBytes);
    }

    @Override
    public long decrementAndGet() {
        return decr(nameBytes);
    }

    @Override
    public long getAndIncrement() {
        // INCR returns the new value, so one is subtracted: a stored 7 becomes 8, and 7 is
        // returned.
        return incr(nameBytes) - 1;
    }

    @Override
    public long getAndDecrement() {
        return decr(nameBytes) + 1;
    }

    @Override
    public long addAndGet(long delta) {
        return incrBy(nameBytes, delta);
    }

    @Override
    public long getAndAdd(long delta) {
        // Example: the stored value is 10 and delta is 5, INCRBY replies 15, and 10 is returned.
        return incrBy(nameBytes, delta) - delta;
    }

    @Override
    public void delete() {
        del(nameBytes);
    }

    @Override
    public String toString() {
        return Long.toString(get());
    }
}
