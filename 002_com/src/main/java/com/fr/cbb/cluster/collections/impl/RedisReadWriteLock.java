/*
 * Pairs a write lock and a read lock built from the same name, store, codec, prefix, node id,
 * lease and channel hub, and shares one thread-local count map and one renewal map between them.
 */
package com.fr.cbb.cluster.collections.impl;

import com.fr.cbb.cluster.collections.api.FineReadWriteLock;
import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.impl.pubsub.ChannelHub;
import com.fr.cbb.cluster.collections.store.Store;

import java.util.Map;
import java.util.function.Supplier;

public final class RedisReadWriteLock implements FineReadWriteLock {
    
    private final RedisWriteLock wLock;
    private final RedisReadLock rLock;
    
    public RedisReadWriteLock(final String name, final Supplier<Store> supplier, final Codec codec, final String keyPrefix, final String nodeID, final long internalLockLeaseTime, ChannelHub channelHub, final ThreadLocal<Map<String, Integer>> REENTRANT_COUNT_MAP, final Map<String, RedisBaseLock.ExpirationEntry> EXPIRATION_RENEWAL_MAP) {
        this.wLock = new RedisWriteLock(name, supplier, codec, keyPrefix, nodeID, internalLockLeaseTime, channelHub, REENTRANT_COUNT_MAP, EXPIRATION_RENEWAL_MAP);
        this.rLock = new RedisReadLock(name, supplier, codec, keyPrefix, nodeID, internalLockLeaseTime, channelHub, REENTRANT_COUNT_MAP, EXPIRATION_RENEWAL_MAP);
    }

    @Override
    public RedisReadLock readLock() {
        // Returns the same instance on every call, so all callers share its reentrant and renewal
        // state; writeLock works the same way.
        return rLock;
    }

    @Override
    public RedisWriteLock writeLock() {
        return wLock;
    }
}
