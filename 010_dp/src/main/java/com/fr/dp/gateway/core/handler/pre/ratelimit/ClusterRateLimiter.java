/*
 * Decides whether one more request fits a fixed time window whose counter lives in a Redis key, so
 * every node using the same key shares one quota. Each call takes a FineStore from the pool, runs
 * the script and closes the store in finally. Any failure is logged and counts as a refusal.
 */
package com.fr.dp.gateway.core.handler.pre.ratelimit;

import com.fr.dp.log.DPLogger;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.FineStore;

/**
 * 基于 Redis 的集群限流器
 */
public class ClusterRateLimiter implements RateLimiter {
    private final String key;
    private final int limit;
    private final int expire;

    public ClusterRateLimiter(String key, int limit, int expire) {
        this.key = key;
        this.limit = limit;
        this.expire = expire;
    }

    /**
     * Runs atomically in Redis. The first call in a window sets the key to 1 with a TTL of ARGV[2]
     * seconds. Later calls increment the key and are refused once it passes ARGV[1]. With limit 3,
     * counts 1, 2 and 3 pass, while the fourth call reaches 4 and gets 0. Refused calls still
     * increment the counter.
     */
    private static final String LUA_SCRIPT =
            "local c\n" +
                    "c = redis.call('get', KEYS[1])\n" +
                    "\n" +
                    "if c and redis.call('incr', KEYS[1]) > tonumber(ARGV[1]) then\n" +
                    "    return 0\n" +
                    "end\n" +
                    "\n" +
                    "if c then\n" +
                    "    return 1\n" +
                    "else\n" +
                    "    redis.call('set', KEYS[1], 1)\n" +
                    "    redis.call('expire', KEYS[1], tonumber(ARGV[2]))\n" +
                    "    return 1\n" +
                    "end";

    @Override
    public boolean tryAcquire() throws IllegalArgumentException {
        final FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // eval 执行lua脚本
            final Long result = (Long) fineStore.eval(LUA_SCRIPT, 1, key, String.valueOf(limit), String.valueOf(expire));
            return result == 1;
        } catch (Exception e) {
            DPLogger.getLogger().error("Redis rate limit try acquire error", e);
            return false;
        } finally {
            fineStore.close();
        }
    }
}
