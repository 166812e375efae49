/*
 * Provides the shared read side of a read-write lock. The hash carries a 'mode' field set to
 * 'read' plus one counter field per reader identity, so several threads and nodes may hold it
 * together. A reader is refused, and given the TTL to wait on, only when mode holds another value.
 * Releases publish on keyPrefix + "__rwlock__" once the last reader leaves.
 */
package com.fr.cbb.cluster.collections.impl;

import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.impl.pubsub.ChannelHub;
import com.fr.cbb.cluster.collections.store.Store;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Supplier;

public final class RedisReadLock extends RedisBaseLock {

    private final static String channelType = "__rwlock__";

    private final static String lockType = "READ";

    public RedisReadLock(final String name, final Supplier<Store> supplier, final Codec codec, final String keyPrefix, final String nodeID, final long internalLockLeaseTime, ChannelHub channelHub, final ThreadLocal<Map<String, Integer>> REENTRANT_COUNT_MAP, final Map<String, ExpirationEntry> EXPIRATION_RENEWAL_MAP) {
        super(name, channelType, lockType, supplier, codec, keyPrefix, nodeID, internalLockLeaseTime, channelHub, REENTRANT_COUNT_MAP, EXPIRATION_RENEWAL_MAP);
    }

    /**
     * A missing mode starts a read hold with this identity at 1; mode 'read' lets any identity
     * join through hincrby. Both paths refresh the whole key's expiry, so the latest reader's
     * lease covers all readers.
     */
    @Override
    protected Long doTryAcquire(final long threadId) {
        String script = "local mode = redis.call('hget', KEYS[1], 'mode') " +
                "if (mode == false) then " +
                "    redis.call('hset', KEYS[1], 'mode', 'read') " +
                "    redis.call('hset', KEYS[1], ARGV[1], 1) " +
                "    redis.call('pexpire', KEYS[1], ARGV[2]) " +
                "    return nil " +
                "end " +
                "if (mode == 'read') then " +
                "    redis.call('hincrby', KEYS[1], ARGV[1], 1) " +
                "    redis.call('pexpire', KEYS[1], ARGV[2]) " +
                "    return nil " +
                "end " +
                "return redis.call('pttl', KEYS[1]) ";
        return (Long) eval(encodeString(script), Arrays.asList(nameBytes), Arrays.asList(encodeString(getIdentity(threadId)), encodeLong(internalLockLeaseTime)));
    }

    @Override
    protected Boolean doUnlock(final long threadId, int reentrantCount) {
        // A key without mode is already gone, so the script just publishes and reports success. In
        // read mode, a non-holder gets nil, a positive local count refreshes the expiry, and a
        // count of 0 removes this reader's field. Example: with readers A and B the hash is {mode,
        // A, B}; after A releases, hlen is 2 and the key stays; after B releases, only mode
        // remains, so the key is deleted and the release published.
        String script = "local mode = redis.call('hget', KEYS[1], 'mode') " +
                "if (mode == false) then " +
                "    redis.call('publish', ARGV[2], ARGV[4]) " +
                "    return 1 " +
                "end " +
                "if (mode == 'read') then " +
                "    local lockExists = redis.call('hexists', KEYS[1], ARGV[1]) " +
                "    if (lockExists == 0) then " +
                "        return nil " +
                "    else " +
                "        local counter = tonumber(ARGV[5]) " +
                "        if (counter > 0) then " +
                "            redis.call('pexpire', KEYS[1], ARGV[3]) " +
                "            return 0 " +
                "        else " +
                "            redis.call('hdel', KEYS[1], ARGV[1]) " +
                "            if (redis.call('hlen', KEYS[1]) == 1) then " +
                "                redis.call(\'del\', KEYS[1]) " +
                "                redis.call('publish', ARGV[2], ARGV[4]) " +
                "            end " +
                "            return 1 " +
                "        end " +
                "    end " +
                "end " +
                "return nil ";
        return castLongToBoolean(eval(encodeString(script), Arrays.asList(nameBytes), Arrays.asList(encodeString(getIdentity(threadId)), encodeString(this.getChannelName()), encodeLong(internalLockLeaseTime), nameBytes, encodeInt(reentrantCount))));
    }

    @Override
    protected boolean doForceUnlock() {
        // Deletes and publishes only when the hash is in read mode, returning false for any other
        // mode or a missing key.
        String script = "if (redis.call('hget', KEYS[1], 'mode') == 'read') then " +
                "    redis.call(\'del\', KEYS[1]) " +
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
     * Only a mode value of exactly 'read' counts as locked.
     */
    @Override
    public boolean isLocked() {
        String mode = decodeString(hget(nameBytes, encodeString("mode")));
        return "read".equals(mode);
    }
}
