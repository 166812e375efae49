/*
 * Hands out Redis clients, each to be closed after use; destroy ends the pool.
 */
package com.fr.mq.impl.redis.api.client;

/**
 * Redis客户端池
 */
public interface RedisClientPool {

    RedisClient getClient();

    void destroy();
}
