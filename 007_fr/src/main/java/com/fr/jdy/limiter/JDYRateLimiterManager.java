/*
 * Limits form-service calls to 50 per second for each pair of token and route. A single manager
 * maps tokens to a TokenRateLimiter, and each of those maps routes to a Guava RateLimiter that is
 * made on first use.
 */
package com.fr.jdy.limiter;

import com.fr.third.guava.util.concurrent.RateLimiter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 表单服务接口限流：每个令牌每个接口每秒最多50次
 */
public class JDYRateLimiterManager {

    private static final double PERMITS_PER_SECOND = 50d;

    private static final JDYRateLimiterManager INSTANCE = new JDYRateLimiterManager();

    private final Map<String, TokenRateLimiter> limiters = new ConcurrentHashMap<>();

    private JDYRateLimiterManager() {
    }

    public static JDYRateLimiterManager getInstance() {
        return INSTANCE;
    }

    public TokenRateLimiter getRateLimiter(String token) {
        // A null token is stored under the empty key, so all calls without a token share one
        // limiter; computeIfAbsent creates at most one limiter per key.
        return limiters.computeIfAbsent(token == null ? "" : token, key -> new TokenRateLimiter());
    }

    /**
     * The limits of one token, per route.
     */
    public static class TokenRateLimiter {

        private final Map<String, RateLimiter> routes = new ConcurrentHashMap<>();

        public void acquire(String route) {
            // Blocks until a permit is free; at 50 permits per second, calls on one route are
            // spaced about 20 ms apart.
            routes.computeIfAbsent(route == null ? "" : route, key -> RateLimiter.create(PERMITS_PER_SECOND)).acquire();
        }
    }
}
