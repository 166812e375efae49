/*
 * Thread-safe counters for the data map: an amount that can be set or adjusted, plus visit and
 * fetch counts that only grow.
 */
package com.lorbenex.polars.arm.module;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMapMetric {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataMapMetric.class);
    private AtomicInteger amount = new AtomicInteger(0);
    private AtomicLong visitCount = new AtomicLong(0);
    private AtomicLong fetchCount = new AtomicLong(0);

    public void addAmount(int delta) {
        amount.addAndGet(delta);
    }

    public void setAmount(int size) {
        amount.set(size);
    }

    /**
     * Returns the count after the increment, so the first call returns 1.
     */
    public long visit() {
        return visitCount.incrementAndGet();
    }

    public long fetch() {
        return fetchCount.incrementAndGet();
    }

    public long getVisitCount() {
        return visitCount.get();
    }

    public long getFetchCount() {
        return fetchCount.get();
    }
}
