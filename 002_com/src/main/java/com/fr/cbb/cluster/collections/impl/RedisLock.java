/*
 * Provides the plain exclusive lock. The key is a Redis hash whose single field is the owner
 * identity with a nested-acquire counter, and releases are announced on keyPrefix + "__lock__"
 * with the lock name as the message. Each Lua script runs atomically on Redis, so checking and
 * changing the key cannot interleave with another node.
 */
package com.fr.cbb.cluster.collections.impl;

import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.impl.pubsub.ChannelHub;
import com.fr.cbb.cluster.collections.store.Store;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Supplier;

/**
 * <p>
 * 简单分布式锁实现
 * </p>
 * 
 */
public final class RedisLock extends RedisBaseLock {

    private final static String channelType = "__lock__";

    private final static String lockType = "NORMAL";

    public RedisLock(final String name, final Supplier<Store> supplier, final Codec codec, final String keyPrefix, final String nodeID, final long internalLockLeaseTime, ChannelHub channelHub, final ThreadLocal<Map<String, Integer>> REENTRANT_COUNT_MAP, final Map<String, ExpirationEntry> EXPIRATION_RENEWAL_MAP) {
        super(name, channelType, lockType, supplier, codec, keyPrefix, nodeID, internalLockLeaseTime, channelHub, REENTRANT_COUNT_MAP, EXPIRATION_RENEWAL_MAP);
    }

    /**
     * Returns null when the key was absent and is now created with this identity at 1, or when
     * this identity already holds it and its field is incremented; both paths reset the expiry to
     * internalLockLeaseTime. Otherwise it returns the holder's remaining TTL from pttl.
     */
    @Override
    protected Long doTryAcquire(final long threadId) {
        String script = "if (redis.call('exists', KEYS[1]) == 0) then " +
                "    redis.call('hset', KEYS[1], ARGV[1], 1) " +
                "    redis.call('pexpire', KEYS[1], ARGV[2]) " +
                "    return nil " +
                "end " +
                "if (redis.call('hexists', KEYS[1], ARGV[1]) == 1) then " +
                "    redis.call('hincrby', KEYS[1], ARGV[1], 1) " +
                "    redis.call('pexpire', KEYS[1], ARGV[2]) " +
                "    return nil " +
                "end " +
                "return redis.call('pttl', KEYS[1]) ";
        return (Long) eval(encodeString(script), Arrays.asList(nameBytes), Arrays.asList(encodeString(getIdentity(threadId)), encodeLong(internalLockLeaseTime)));
    }

    /**
     * ARGV carries the identity, channel, lease, lock name as message, and the caller's remaining
     * local count. A non-owner gets nil; a count above 0 only refreshes the expiry and returns 0;
     * a count of 0 deletes the key, publishes and returns 1. The hash counter itself is never
     * decremented.
     */
    @Override
    protected Boolean doUnlock(final long threadId, int reentrantCount) {
        String script = "if (redis.call('hexists', KEYS[1], ARGV[1]) == 0) then " +
                "    return nil " +
                "end " +
                "local counter = tonumber(ARGV[5]) " +
                "if (counter > 0) then " +
                "    redis.call('pexpire', KEYS[1], ARGV[3]) " +
                "    return 0 " +
                "else " +
                "    redis.call(\'del\', KEYS[1]) " +
                "    redis.call('publish', ARGV[2], ARGV[4]) " +
                "    return 1 " +
                "end " +
                "return nil ";
        return castLongToBoolean(eval(encodeString(script), Arrays.asList(nameBytes), Arrays.asList(encodeString(getIdentity(threadId)), encodeString(this.getChannelName()), encodeLong(internalLockLeaseTime), nameBytes, encodeInt(reentrantCount))));
    }

    /**
     * Deletes the key whoever holds it, and publishes only when something was actually deleted,
     * returning true in that case.
     */
    @Override
    protected boolean doForceUnlock() {
        String script = "if (redis.call('del', KEYS[1]) == 1) then " +
                "    redis.call(\'publish\', ARGV[1], ARGV[2]) " +
                "    return 1 " +
                "else " +
                "    return 0 " +
                "end ";
        return castLongToBoolean(eval(encodeString(script), Arrays.asList(nameBytes), Arrays.asList(encodeString(this.getChannelName()), nameBytes)));
    }

    @Override
    protected String getChannelName() {
        return keyPrefix + channelType;
    }

    /**
     * Any existing key counts as locked, whoever holds it.
     */
    @Override
    public boolean isLocked() {
        return exists(nameBytes);
    }
}
