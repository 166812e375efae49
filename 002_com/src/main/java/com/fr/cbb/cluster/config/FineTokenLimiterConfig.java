package com.fr.cbb.cluster.config;

import java.util.concurrent.TimeUnit;

/**
 * Token limiter settings: at most {@code limiter} tokens are handed out per time window of
 * {@code timeout} {@code timeUnit}. The defaults are 100 tokens per second.
 */
public class FineTokenLimiterConfig {

    public static final int DEFAULT_LIMITER = 100;
    public static final long DEFAULT_TIMEOUT = 1L;

    private int limiter = DEFAULT_LIMITER;
    private long timeout = DEFAULT_TIMEOUT;
    private TimeUnit timeUnit = TimeUnit.SECONDS;

    public FineTokenLimiterConfig() {
    }

    public FineTokenLimiterConfig(int limiter, long timeout, TimeUnit timeUnit) {
        this.limiter = limiter;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    /**
     * Tokens per time window.
     */
    public int getLimiter() {
        return limiter;
    }

    public FineTokenLimiterConfig setLimiter(int limiter) {
        this.limiter = limiter;
        return this;
    }

    /**
     * Length of the time window, in {@link #getTimeUnit()}.
     */
    public long getTimeout() {
        return timeout;
    }

    public FineTokenLimiterConfig setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public FineTokenLimiterConfig setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
        return this;
    }

    /**
     * Window length in milliseconds, at least 1.
     */
    public long getWindowMillis() {
        TimeUnit unit = timeUnit == null ? TimeUnit.SECONDS : timeUnit;
        return Math.max(1L, unit.toMillis(timeout));
    }
}
