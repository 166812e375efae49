/*
 * Rate-limits in process with a fixed window: construction starts a window holding the configured
 * number of tokens, each successful tryAcquire takes one, and the first call after the window
 * length has passed opens a new window at that moment with a full count.
 */
package com.fr.collections.standalone;

import com.fr.collections.api.FineTokenLimiter;
import com.fr.collections.api.FineTokenLimiterConfig;
import com.fr.collections.base.TokenLimiterConfigBuilder;

/**
 * 本进程内的限流：每个时间窗口开始时令牌补满
 */
public class StandaloneTokenLimiter implements FineTokenLimiter {

    private final String name;
    private final int limiter;
    private final long windowMillis;
    private long windowStart;
    private int tokens;

    public StandaloneTokenLimiter(String name, FineTokenLimiterConfig config) {
        FineTokenLimiterConfig c = config == null ? new TokenLimiterConfigBuilder().build() : config;
        this.name = name;
        this.limiter = c.getLimiter();
        // The window is at least 1 ms, so a zero timeout still yields a working window.
        this.windowMillis = Math.max(1, c.getTimeUnit().toMillis(c.getTimeout()));
        this.windowStart = System.currentTimeMillis();
        this.tokens = limiter;
    }

    public String getName() {
        return name;
    }

    @Override
    public synchronized boolean tryAcquire() {
        long now = System.currentTimeMillis();
        // Example: limit 2 and a 1000 ms window; calls at 0, 10 and 20 ms return true, true,
        // false, and a call at 1500 ms refills the window and returns true.
        if (now - windowStart >= windowMillis) {
            windowStart = now;
            tokens = limiter;
        }
        if (tokens > 0) {
            tokens--;
            return true;
        }
        return false;
    }
}
