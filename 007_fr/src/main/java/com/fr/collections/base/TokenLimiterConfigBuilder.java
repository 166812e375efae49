/*
 * Collects rate-limit settings with chained setters; values that are never set keep their
 * defaults.
 */
package com.fr.collections.base;

import com.fr.collections.api.FineTokenLimiterConfig;

import java.util.concurrent.TimeUnit;

/**
 * 构建限流配置，缺省为每秒1个令牌
 */
public class TokenLimiterConfigBuilder {

    private int limiter = 1;
    private long timeout = 1;
    private TimeUnit timeUnit = TimeUnit.SECONDS;

    public TokenLimiterConfigBuilder limiter(int limiter) {
        this.limiter = limiter;
        return this;
    }

    public TokenLimiterConfigBuilder timeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public TokenLimiterConfigBuilder timeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
        return this;
    }

    /**
     * Each call returns a new FineTokenLimiterConfig built from the current values, so one builder
     * can produce several configs.
     */
    public FineTokenLimiterConfig build() {
        return new FineTokenLimiterConfig(limiter, timeout, timeUnit);
    }
}
