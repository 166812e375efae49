/*
 * Hands out process-wide increasing ids from atomic counters, so concurrent callers never get the
 * same value from one counter. Counter values are lost on restart, unlike permanentIncreaseId,
 * which delegates to Version.
 */
package com.lorbenex.polars.spi.data.utils;

import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Ids {

    private static final Logger LOGGER = LoggerFactory.getLogger(Ids.class);
    private static AtomicLong APID = new AtomicLong(0);
    /**
     * Seeded with the millisecond clock at class load, so the first id returned is that time plus
     * one.
     */
    private static AtomicLong CLID = new AtomicLong(System.currentTimeMillis());
    /**
     * The first id is Integer.MAX_VALUE + 1 = 2147483648, which fits because the counter is a
     * long.
     */
    private static AtomicLong WID = new AtomicLong(Integer.MAX_VALUE);
    private static AtomicLong WC = new AtomicLong(System.currentTimeMillis());
    private static AtomicLong SVC = new AtomicLong(System.currentTimeMillis());


    /**
     * 运行期唯一递增Id，从0开始
     */
    public static long runtimeIncreaseId() {
        return APID.incrementAndGet();
    }

    /**
     * 运行期唯一递增Id，从启动时间开始
     */
    public static long runtimeIdFromStartup() {
        return CLID.incrementAndGet();
    }

    /**
     * 运行期唯一递增Id，从最大的有符号Int值开始
     */
    public static long runtimeIdFromIntMax() {
        return WID.incrementAndGet();
    }

    /**
     * 由Version生成的唯一Id
     */
    public static long permanentIncreaseId() {
        return Version.gen();
    }

    /**
     * 字典唯一Id
     */
    public static long dictionaryId() {
        return permanentIncreaseId();
    }

    /**
     * 任务唯一递增Id
     */
    public static long taskId() {
        return SVC.incrementAndGet();
    }
}
