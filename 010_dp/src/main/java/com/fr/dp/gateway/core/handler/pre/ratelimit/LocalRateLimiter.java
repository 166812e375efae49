/*
 * Counts requests per key in process memory over fixed windows of expire seconds. The map is
 * static, so every instance built with the same key shares one counter. A new window starts at the
 * first call after the previous one has ended.
 */
package com.fr.dp.gateway.core.handler.pre.ratelimit;

import com.fr.third.net.sf.ehcache.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 服务流量控制
 */
public class LocalRateLimiter implements RateLimiter {
    private static final Map<String, LimitEntity> limitCache = new ConcurrentHashMap<>();
    private final String key;
    private final int limit;
    private final int expire;

    public LocalRateLimiter(String key, int limit, int expire) {
        this.key = key;
        this.limit = limit;
        this.expire = expire;
    }

    @Override
    public boolean tryAcquire() {
        LimitEntity limitEntityValue = limitCache.computeIfAbsent(key, s -> new LimitEntity(expire));
        if (System.currentTimeMillis() >= limitEntityValue.getExpireTimestamp()) {
            // replace swaps only while the map still holds the expired entity, so racing threads
            // install one new window. The get below then reads whichever entity is current.
            limitCache.replace(key, limitEntityValue, new LimitEntity(expire));
        }
        return limitCache.get(key).incr() < limit;
    }


    private static class LimitEntity {

        private final long expireTimestamp;
        private final AtomicInteger count;

        public LimitEntity(int expire) {
            this.count = new AtomicInteger();
            this.expireTimestamp = System.currentTimeMillis() + expire * 1000L;
        }

        public long getExpireTimestamp() {
            return expireTimestamp;
        }

        /**
         * Returns the count before incrementing, so with limit 3 the values 0, 1 and 2 pass and
         * the fourth call in a window sees 3 and is refused.
         */
        public int incr() {
            return count.getAndIncrement();
        }
    }
}
