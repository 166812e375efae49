/*
 * Implements the write half of a Redis read-write lock with Lua scripts that act atomically on one
 * hash key; a release that frees the key publishes the key name on the read-write channel so
 * waiting listeners wake and retry.
 */
package com.fr.cbb.cluster.collections.impl;

import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.impl.pubsub.ChannelHub;
import com.fr.cbb.cluster.collections.store.Store;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Write side of {@link RedisReadWriteLock}. Shares the hash with the read lock: field "mode" is
 * "read" or "write", and each owner identity has a hold counter. The writer may take the lock only
 * when no mode is set, or reenter when it already holds it in write mode.
 */
public final class RedisWriteLock extends RedisBaseLock {

    /**
     * Shared with the read lock, so both publish on keyPrefix + "__rwlock__", the channel the hub
     * subscribes to.
     */
    private final static String channelType = "__rwlock__";

    private final static String lockType = "WRITE";

    public RedisWriteLock(final String name, final Supplier<Store> supplier, final Codec codec, final String keyPrefix, final String nodeID, final long internalLockLeaseTime, ChannelHub channelHub, final ThreadLocal<Map<String, Integer>> REENTRANT_COUNT_MAP, final Map<String, ExpirationEntry> EXPIRATION_RENEWAL_MAP) {
        super(name, channelType, lockType, supplier, codec, keyPrefix, nodeID, internalLockLeaseTime, channelHub, REENTRANT_COUNT_MAP, EXPIRATION_RENEWAL_MAP);
    }

    @Override
    protected Long doTryAcquire(final long threadId) {
        // Null means acquired: fresh when no mode is set, or reentrant when this identity already
        // has a field in write mode. Otherwise, in read mode or under another writer, it returns
        // the remaining PTTL in milliseconds, e.g. 2500 with 2.5 s of lease left.
        String script = "local mode = redis.call('hget', KEYS[1], 'mode') " +
                "if (mode == false) then " +
                "    redis.call('hset', KEYS[1], 'mode', 'write') " +
                "    redis.call('hset', KEYS[1], ARGV[1], 1) " +
                "    redis.call('pexpire', KEYS[1], ARGV[2]) " +
                "    return nil " +
                "end " +
                "if (mode == 'write') then " +
                "    if (redis.call('hexists', KEYS[1], ARGV[1]) == 1) then " +
                "        redis.call('hincrby', KEYS[1], ARGV[1], 1) " +
                "        redis.call('pexpire', KEYS[1], ARGV[2]) " +
                "        return nil " +
                "    end " +
                "end " +
                "return redis.call('pttl', KEYS[1]) ";
        // ARGV[1] is the identity used as the hash field, and ARGV[2] is the lease in
        // milliseconds, renewed by each acquire.
        return (Long) eval(encodeString(script), Arrays.asList(nameBytes), Arrays.asList(encodeString(getIdentity(threadId)), encodeLong(internalLockLeaseTime)));
    }

    /**
     * The hash counter is not decremented; the caller's count decides. Count 2 renews the lease
     * and gives false, while 0 deletes the key, publishes its name and gives true. An absent key
     * publishes and gives true, and a non-owner or read mode gives nil, which is turned into null.
     */
    @Override
    protected Boolean doUnlock(final long threadId, int reentrantCount) {
        // Same protocol as the read lock: ARGV[5] is the local hold count left after this release.
        String script = "local mode = redis.call('hget', KEYS[1], 'mode') " +
                "if (mode == false) then " +
                "    redis.call('publish', ARGV[2], ARGV[4]) " +
                "    return 1 " +
                "end " +
                "if (mode == 'write') then " +
                "    if (redis.call('hexists', KEYS[1], ARGV[1]) == 0) then " +
                "        return nil " +
                "    end " +
                "    local counter = tonumber(ARGV[5]) " +
                "    if (counter > 0) then " +
                "        redis.call('pexpire', KEYS[1], ARGV[3]) " +
                "        return 0 " +
                "    end " +
                "    redis.call('del', KEYS[1]) " +
                "    redis.call('publish', ARGV[2], ARGV[4]) " +
                "    return 1 " +
                "end " +
                "return nil ";
        return castLongToBoolean(eval(encodeString(script), Arrays.asList(nameBytes), Arrays.asList(encodeString(getIdentity(threadId)), encodeString(this.getChannelName()), encodeLong(internalLockLeaseTime), nameBytes, encodeInt(reentrantCount))));
    }

    /**
     * Deletes the key whichever identity holds write mode; in read mode or with no key it returns
     * false and leaves the key untouched.
     */
    @Override
    protected boolean doForceUnlock() {
        // Only a key in write mode is deleted.
        String script = "if (redis.call('hget', KEYS[1], 'mode') == 'write') then " +
                "    redis.call('del', KEYS[1]) " +
                "    redis.call('publish', ARGV[1], ARGV[2]) " +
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
     * True under any writer, not just this thread; false when the key is absent or in read mode.
     */
    @Override
    public boolean isLocked() {
        String mode = decodeString(hget(nameBytes, encodeString("mode")));
        return "write".equals(mode);
    }
}
