package com.fr.cbb.cluster.collections.impl;

import com.fr.cbb.cluster.collections.api.FineAtomicLong;
import com.fr.cbb.cluster.collections.api.FineMap;
import com.fr.cbb.cluster.collections.api.FineTokenLimiter;
import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.store.BaseStoreObject;
import com.fr.cbb.cluster.collections.store.Store;
import com.fr.cbb.cluster.config.FineTokenLimiterConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Fixed-window limiter: the key holds the number of tokens taken in the current window and expires
 * with the window, so a new window starts with a full set of tokens. Taking tokens is one Lua
 * script, atomic across nodes.
 */
public class RedisTokenLimiter extends BaseStoreObject implements FineTokenLimiter {

    /**
     * ARGV: permits, limit, window millis. Returns 1 when the permits were taken.
     */
    private static final byte[] ACQUIRE = encodeString(
            "local permits = tonumber(ARGV[1]) " +
            "local limit = tonumber(ARGV[2]) " +
            "local used = tonumber(redis.call('get', KEYS[1]) or '0') " +
            "if (used + permits > limit) then return 0 end " +
            "local now = redis.call('incrby', KEYS[1], permits) " +
            "if (now == permits) then redis.call('pexpire', KEYS[1], ARGV[3]) end " +
            "if (redis.call('pttl', KEYS[1]) < 0) then redis.call('pexpire', KEYS[1], ARGV[3]) end " +
            "return 1 ");

    private final FineTokenLimiterConfig config;

    /**
     * Factories of the owning tools, kept for callers that want companion structures under
     * derived names; the limiter itself only uses its own key.
     */
    private final Function<String, ? extends FineMap<?, ?>> mapFactory;
    private final Function<String, ? extends FineAtomicLong> counterFactory;

    public RedisTokenLimiter(String name,
                             FineTokenLimiterConfig config,
                             Supplier<Store> supplier,
                             Codec codec,
                             Function<String, ? extends FineMap<?, ?>> mapFactory,
                             Function<String, ? extends FineAtomicLong> counterFactory) {
        super(name, supplier, codec);
        this.config = config == null ? new FineTokenLimiterConfig() : config;
        this.mapFactory = mapFactory;
        this.counterFactory = counterFactory;
    }

    @Override
    public boolean tryAcquire() {
        return tryAcquire(1);
    }

    @Override
    public boolean tryAcquire(int permits) {
        if (permits <= 0) {
            return true;
        }
        return BOOLEAN_CONVERTOR.convert(eval(ACQUIRE, Collections.singletonList(nameBytes),
                Arrays.asList(encodeInt(permits), encodeInt(config.getLimiter()), encodeLong(config.getWindowMillis()))));
    }

    @Override
    public long availablePermits() {
        long used = decodeLong(get(nameBytes));
        return Math.max(0L, config.getLimiter() - used);
    }

    public FineTokenLimiterConfig getConfig() {
        return config;
    }
}
