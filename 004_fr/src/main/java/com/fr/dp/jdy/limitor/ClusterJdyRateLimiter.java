/*
 * Limits calls across cluster nodes with a sliding one-second window, kept in the shared store as
 * a sorted set of microsecond timestamps. Each acquire runs a script that the store executes
 * atomically: it drops entries older than the window, adds the current time if fewer than limit
 * entries remain, and reports the oldest entry. On refusal the caller sleeps until that entry
 * leaves the window and tries again.
 */
package com.fr.dp.jdy.limitor;

import com.fr.dp.log.DPLogger;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.FineStore;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ClusterJdyRateLimiter implements FDLRateLimiter {
    /**
     * Window length in microseconds, which is one second.
     */
    private static final long MICRO_TIME_DURATION = 1000000L;
    private static final long nanoTimeOrigin = System.nanoTime();
    private static final long milliTimeOrigin = System.currentTimeMillis();
    /**
     * The script returns {1 if recorded else 0, permits left, oldest timestamp}. The key expires
     * after duration/1000 milliseconds, 1,000 ms here, so idle keys disappear.
     */
    private static final String LUA_SCRIPT =
        "local key, max, duration, now = KEYS[1], tonumber(ARGV[1]), tonumber(ARGV[2]), tonumber(ARGV[3])\n" +
                    "                    local start = now - duration\n" +
                    "                    redis.call('zremrangebyscore', key, 0, start)\n" +
                    "                    local count = redis.call('zcard', key)\n" +
                    "                    local success = 0\n" +
                    "                    if count < max then\n" +
                    "                        redis.call('zadd', key, now, now)\n" +
                    "                        count = count + 1\n" +
                    "                        success = 1\n" +
                    "                    end\n" +
                    "                    local oldest = redis.call('zrange', key, 0, 0)\n" +
                    "                    redis.call('pexpire', key, duration/1000)\n" +
                    "                    return {success, max - count, tonumber(oldest[1])}";
    private final String key;
    /**
     * 最多请求次数 per second
     */
    private final int limit;

    ClusterJdyRateLimiter(int limit, String key) {
        this.key = key;
        this.limit = limit;
    }

    @Override
    public void acquire() {
        // One store connection is borrowed for the whole wait loop and returned in finally.
        FineStore fineStore = FineStorePool.getInstance().getResource();
        boolean interrupted = false;
        try {
            while (true) {
                long now = getMicroTime();
                List<Object> result = (List<Object>) fineStore.eval(
                        LUA_SCRIPT, 1,
                        key, limit + "", MICRO_TIME_DURATION + "", now + ""
                );
                // Script numbers come back as Long; 1 means this call's timestamp was recorded.
                Long success = (Long) result.get(0);
                if (success == 1) {
                    break;
                }
                // 计算下次请求需要的等待时间
                Long reset = (Long) result.get(2);
                try {
                    // 下次请求时间
                    long timeout = reset + MICRO_TIME_DURATION
                            // 当前时间
                            - this.getMicroTime();
                    TimeUnit.MICROSECONDS.sleep(timeout);
                } catch (InterruptedException e) {
                    DPLogger.getLogger().error(e.getMessage(), e);
                    // On interrupt the wait goes on until a permit is recorded; the interrupt status
                    // is restored before returning.
                    interrupted = true;
                }
                // 很可能前面已经被其他进程占用额度了，所以要继续获取额度
            }
        } finally {
            fineStore.close();
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Wall-clock time is read once per JVM at class load, plus monotonic elapsed time. Entries
     * from different nodes compare only as well as their clocks agreed when each loaded the class.
     */
    private long getMicroTime() {
        // 添加基于时间原点的增长时间，避免逻辑时间跳变的情况
        return milliTimeOrigin * 1000L + (System.nanoTime() - nanoTimeOrigin) / 1000L;
    }

}
