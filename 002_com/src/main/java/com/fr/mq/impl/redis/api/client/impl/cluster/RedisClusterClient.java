package com.fr.mq.impl.redis.api.client.impl.cluster;

import com.fr.mq.impl.redis.api.client.RedisClient;
import com.fr.third.redis.clients.jedis.JedisCluster;

/**
 * Redis集群上的客户端；集群连接由池持有，关闭时不做处理
 */
public class RedisClusterClient implements RedisClient {

    private final JedisCluster cluster;

    public RedisClusterClient(JedisCluster cluster) {
        this.cluster = cluster;
    }

    @Override
    public long publish(String channel, String message) {
        return cluster.publish(channel, message);
    }

    @Override
    public String get(String key) {
        return cluster.get(key);
    }

    @Override
    public String set(String key, String value) {
        return cluster.set(key, value);
    }

    @Override
    public long del(String key) {
        return cluster.del(key);
    }

    @Override
    public void close() {
        // the shared cluster connection stays open for the other clients
    }

    /**
     * Closes the shared cluster connection; called when its pool is destroyed.
     */
    public void destroy() {
        cluster.close();
    }
}
