/*
 * Counts how often each SQL description has been seen, using a concurrent map of atomic counters
 * without locks.
 */
package com.lorbenex.polars.front;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.concurrent.ThreadSafe;

/**
 * SQL执行次数计算器
 */
@ThreadSafe
public class QueryCounter {
    private ConcurrentHashMap<String, AtomicInteger> counter = new ConcurrentHashMap<>();

    /**
     * The fast path increments an existing counter. Otherwise putIfAbsent installs 1, and a thread
     * that loses that race increments the winner's counter, so two concurrent first calls return 1
     * and 2.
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
