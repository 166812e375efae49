/*
 * In-process limiter wrapping Guava's RateLimiter.
 */
package com.fr.dp.jdy.limitor;

import com.fr.third.guava.util.concurrent.RateLimiter;

import java.util.concurrent.TimeUnit;

public class StandaloneJdyRateLimiter implements FDLRateLimiter {
    private final RateLimiter rateLimiter;

    StandaloneJdyRateLimiter(int limit) {
        // Permits per second equal limit, ramping up over a three-second warm-up from idle.
        this.rateLimiter = RateLimiter.create(limit, 3L, TimeUnit.SECONDS);
    }

    @Override
    public void acquire() {
        rateLimiter.acquire();
    }
}
