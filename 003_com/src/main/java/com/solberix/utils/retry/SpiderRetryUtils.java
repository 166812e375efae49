/*
 * Runs a task repeatedly under a RetryPolicy: attempt() gates each try, success returns at once,
 * and whatever handleFinalException builds from the last failure is thrown. The IO policy backs
 * off exponentially from 10 to 1000 ms. Its try limit is read from ClientConfig when the class
 * loads and again on each reInit.
 */
package com.solberix.utils.retry;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.utils.retry.policy.ExponentialBackoffRetry;
import com.solberix.utils.retry.policy.RetryPolicy;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

public class SpiderRetryUtils {

    @SuppressWarnings("WeakerAccess")
    private static final int BASE_SLEEP_TIME_MS_FOR_IO = 10;
    @SuppressWarnings("WeakerAccess")
    private static final int MAX_SLEEP_TIME_MS_FOR_IO = 1000;
    @SuppressWarnings("WeakerAccess")
    private static int DEFAULT_RETRY_TIMES;

    static {
        reInit();
    }

    /**
     * Call after the config changes; only policies made by later policyForIO calls see the new
     * limit.
     */
    public static void reInit() {
        DEFAULT_RETRY_TIMES = ClientConfig.INSTANCE.getInt(ClientPropertyKey.SPIDER_RETRY_MAX_TIMES);
    }

    public static void retry(Runnable r, RetryPolicy retryPolicy) {
        Throwable t = null;
        while (retryPolicy.attempt()) {
            try {
                r.run();
                return;
            } catch (Throwable e) {
                t = e;
            }
        }
        // If attempt() refuses the very first try, t is still null when handed on.
        throw retryPolicy.handleFinalException(t);
    }

    public static <V> V retry(Callable<V> c, RetryPolicy retryPolicy) {
        // The default predicate never breaks, so only the policy or an interrupt ends the loop.
        return retry(c, retryPolicy, throwable -> false);
    }

    /**
     * 如果 breakRetryExceptionPredicate 判断这次异常时中断异常, 那么无论 retryPolicy 是否允许, 都需要抛出异常
     *
     * @param c                            需要尝试的函数
     * @param retryPolicy                  重试策略
     * @param breakRetryExceptionPredicate 判断这次异常是不是某个情况, 如果是的话, 抛出异常
     * @param <V>                          返回类型
     * @return 返回值
     */
    public static <V> V retry(Callable<V> c, RetryPolicy retryPolicy, Predicate<Throwable> breakRetryExceptionPredicate) {
        Throwable t = null;
        while (retryPolicy.attempt()) {
            try {
                return c.call();
            } catch (Throwable e) {

                if (breakRetryExceptionPredicate.test(e)) {
                    throw retryPolicy.handleFinalException(e);
                }

                // Thread.interrupted() also clears the flag; an interrupted thread gives up with
                // the current failure instead of making another try.
                if (Thread.interrupted()) {
                    FineLoggerFactory.getLogger().warn("Thread is interrupted , throw exception without retry: {}", e.getMessage());
                    throw retryPolicy.handleFinalException(e);
                }

                t = e;
            }
        }
        throw retryPolicy.handleFinalException(t);
    }


    public static RetryPolicy policyForIO() {
        return new ExponentialBackoffRetry(BASE_SLEEP_TIME_MS_FOR_IO, MAX_SLEEP_TIME_MS_FOR_IO, DEFAULT_RETRY_TIMES);
    }

}
