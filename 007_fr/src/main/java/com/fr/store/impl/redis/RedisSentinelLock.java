package com.fr.store.impl.redis;

/**
 * 哨兵模式 redis 上的锁, 连接来自当前的哨兵连接池
 */
public class RedisSentinelLock extends RedisLock {

    public RedisSentinelLock(String tableNamePrefix) {
        super(tableNamePrefix);
    }
}
