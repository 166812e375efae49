/*
 * Rate-limits API calls per key in this JVM's memory, using two independent checks: a minimum gap
 * between calls, and a cap on calls per window. Both checks first sweep expired entries out of
 * both maps. They then read and update their own map entry atomically with
 * ConcurrentHashMap.compute, and throw APICallLimitException when a call is refused. A refused
 * call leaves the stored state unchanged.
 */
package com.fr.decision.webservice.utils;

import com.fr.decision.webservice.exception.general.APICallLimitException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 接口调用限制(如发送验证码): 同一键两次调用的最小间隔, 以及一段时间内的最多次数.
 * 计数保存在本节点内存中
 */
public class DecisionAPICallLimiterUtils {

    /**
     * 计数周期的结束时间
     */
    public interface TicketIssuer {

        /**
         * @param now 当前时间, 毫秒
         * @return 从 now 开始的计数周期的结束时间, 毫秒
         */
        long expireAt(long now);
    }

    /**
     * 键 -> 下次允许调用的时间
     */
    private static final Map<String, Long> NEXT_ALLOWED = new ConcurrentHashMap<>();

    /**
     * Maps each key to its call count and window end; callMaxCheck uses it.
     */
    private static final Map<String, Counter> COUNTERS = new ConcurrentHashMap<>();

    private DecisionAPICallLimiterUtils() {
    }

    /**
     * 检查并记录一次调用: 距上次调用不足 interval 时拒绝
     *
     * @throws APICallLimitException 调用过于频繁
     */
    public static void callFreqCheck(String key, TimeUnit unit, long interval) {
        long now = System.currentTimeMillis();
        long intervalMillis = unit.toMillis(interval);
        // Because the sweep runs before compute, an expired entry has already been removed, so the
        // key starts fresh.
        cleanExpired(now);
        // A one-element array lets the compute lambda report its decision, because captured locals
        // must be effectively final.
        boolean[] allowed = {false};
        NEXT_ALLOWED.compute(key, (k, nextAllowed) -> {
            if (nextAllowed == null || now >= nextAllowed) {
                allowed[0] = true;
                // Example: with a 60 s interval, a call at now=1000 stores 61000. A call at 30000
                // is then refused, and a call at 61000 passes.
                return now + intervalMillis;
            }
            return nextAllowed;
        });
        if (!allowed[0]) {
            throw new APICallLimitException("Calls are too frequent: " + key);
        }
    }

    /**
     * 检查并记录一次调用: 一个计数周期内超过 max 次时拒绝
     *
     * @param duration 计数周期, 给出 issuer 时以 issuer 为准
     * @param issuer   计算周期结束时间, 可为 null
     * @throws APICallLimitException 超过次数限制
     */
    public static void callMaxCheck(String key, int max, TimeUnit unit, long duration, TicketIssuer issuer) {
        long now = System.currentTimeMillis();
        cleanExpired(now);
        boolean[] allowed = {false};
        COUNTERS.compute(key, (k, counter) -> {
            if (counter == null || now >= counter.expireAt) {
                // A new window starts only when there is no counter yet or the old window has
                // ended. When an issuer is given, it overrides duration.
                long expireAt = issuer != null ? issuer.expireAt(now) : now + unit.toMillis(duration);
                counter = new Counter(expireAt);
            }
            // With max 3, the fourth call in a window is refused and the count stays at 3. With
            // max 0, every call is refused.
            if (counter.count < max) {
                counter.count++;
                allowed[0] = true;
            }
            return counter;
        });
        if (!allowed[0]) {
            throw new APICallLimitException("Call limit reached: " + key);
        }
    }

    private static void cleanExpired(long now) {
        NEXT_ALLOWED.entrySet().removeIf(entry -> now >= entry.getValue());
        COUNTERS.entrySet().removeIf(entry -> now >= entry.getValue().expireAt);
    }

    private static class Counter {
        private final long expireAt;
        private int count;

        private Counter(long expireAt) {
            this.expireAt = expireAt;
        }
    }
}
