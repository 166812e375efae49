package com.fr.store.impl.redis;

/**
 * 集群模式 redis 上的锁, 连接来自当前的集群连接
 */
public class RedisClusterLock extends RedisLock {

    public RedisClusterLock(String tableNamePrefix) {
        super(tableNamePrefix);
    }
}
