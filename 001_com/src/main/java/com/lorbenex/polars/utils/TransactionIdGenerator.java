package com.lorbenex.polars.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out transaction ids. Ids rise by one and start from the clock at class load, so ids of a
 * later start are larger than those handed out before, unless more than one id per millisecond
 * of downtime was used.
 */
public class TransactionIdGenerator {

    private static final AtomicLong ID = new AtomicLong(System.currentTimeMillis());

    private TransactionIdGenerator() {
    }

    public static long generate() {
        return ID.incrementAndGet();
    }
}
