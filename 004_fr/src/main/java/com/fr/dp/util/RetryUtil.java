package com.fr.dp.util;

import com.fr.dp.log.DPLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Retries of failing calls.
 */
public final class RetryUtil {

    private static final long MAX_SLEEP_MILLIS = 256 * 1000L;

    private RetryUtil() {
    }

    /**
     * Calls until it succeeds, at most retryTimes times (at least once), sleeping sleepMillis
     * between attempts; with exponential the pause doubles each time (up to 256 s). The last
     * failure is thrown.
     */
    public static <T> T executeWithRetry(Callable<T> callable, int retryTimes, long sleepMillis, boolean exponential) throws Exception {
        int times = Math.max(1, retryTimes);
        Exception last = null;
        for (int i = 0; i < times; i++) {
            try {
                return callable.call();
            } catch (Exception e) {
                last = e;
                if (i + 1 >= times) {
                    break;
                }
                long sleep = exponential ? Math.min(MAX_SLEEP_MILLIS, sleepMillis * (1L << Math.min(i, 20))) : sleepMillis;
                DPLogger.getLogger().warn(String.format("Attempt %d of %d failed, retrying in %d ms: %s", i + 1, times, sleep, e.getMessage()));
                if (sleep > 0) {
                    TimeUnit.MILLISECONDS.sleep(sleep);
                }
            }
        }
        throw last;
    }

    /**
     * An unbounded pool that grows to as many threads as tasks are waiting and lets idle threads
     * end after a minute; its threads are daemons named after the pool.
     */
    public static ThreadPoolExecutor createThreadPoolExecutor(String poolName) {
        int processors = Math.max(1, Runtime.getRuntime().availableProcessors());
        ThreadPoolExecutor executor = new ThreadPoolExecutor(processors, processors, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new PoolThreadFactory(poolName));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
