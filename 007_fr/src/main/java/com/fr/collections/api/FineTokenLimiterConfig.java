/*
 * Holds a fixed rate-limit setting: a token count per window, a window length, and its time unit.
 * The values are stored as given, without range checks; for example, (5, 2, SECONDS) means five
 * tokens in each two-second window.
 */
package com.fr.collections.api;

import java.util.concurrent.TimeUnit;

/**
 * 限流配置：每个时间窗口内发放的令牌数
 */
public class FineTokenLimiterConfig {

    private final int limiter;
    private final long timeout;
    private final TimeUnit timeUnit;

    public FineTokenLimiterConfig(int limiter, long timeout, TimeUnit timeUnit) {
        this.limiter = limiter;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    /**
     * @return 每个时间窗口的令牌数
     */
    public int getLimiter() {
        return limiter;
    }

    /**
     * @return 时间窗口长度
     */
    public long getTimeout() {
        return timeout;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }
}
