package com.fr.cbb.cluster.config.redis;

import com.fr.cbb.cluster.collections.coding.Codec;

/**
 * Settings shared by every Redis mode. Setters return the concrete config type T for chaining.
 *
 * @param <T> the implementing config type
 */
public interface RedisConfig<T extends RedisConfig<T>> {

    /**
     * Prefix put in front of every key (the key space of one cluster).
     */
    String getKeyPrefix();

    T setKeyPrefix(String keyPrefix);

    /**
     * When true, all keys are routed to the node owning the "{TX}" hash tag, so that
     * multi-key transactions can run.
     */
    boolean isSupportTransaction();

    T setSupportTransaction(boolean supportTransaction);

    /**
     * Identity of this node; part of the lock owner identity.
     */
    String getNodeId();

    T setNodeId(String nodeId);

    Codec getCodec();

    T setCodec(Codec codec);

    /**
     * Lease of a lock in milliseconds; a held lock is renewed every third of it.
     */
    long getLockWatchdogTimeout();

    T setLockWatchdogTimeout(long lockWatchdogTimeout);

    RedisType getRedisType();
}
