/*
 * Builds a fresh Redis client pool from a configuration object of type T.
 */
package com.fr.mq.impl.redis.api.client;

/**
 * 按配置（重新）建立客户端池
 */
public interface FineStoreGenericPool<T> {

    RedisClientPool refresh(T config);
}
