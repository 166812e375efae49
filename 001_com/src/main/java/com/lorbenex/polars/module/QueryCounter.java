/*
 * Counts occurrences per description string without locks, returning the count reached after each
 * call.
 */
package com.lorbenex.polars.module;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class QueryCounter {
    private ConcurrentHashMap<String, AtomicInteger> counter = new ConcurrentHashMap<>();

    /**
     * The first call for a description returns 1 and the next returns 2. If two threads race on a
     * new key, putIfAbsent lets one insert 1 while the other increments to 2.
     */
    public int recordCount(String desc) {
        AtomicInteger atomicInteger = counter.get(desc);
        if (atomicInteger != null) {
            return atomicInteger.incrementAndGet();
        }
        AtomicInteger pre = counter.putIfAbsent(desc, new AtomicInteger(1));
        if (pre != null) {
            return pre.incrementAndGet();
        }
        return 1;
    }
}
