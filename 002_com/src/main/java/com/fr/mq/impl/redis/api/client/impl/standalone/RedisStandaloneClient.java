/*
 * Wraps one Jedis connection and forwards each Redis command to it unchanged.
 */
package com.fr.mq.impl.redis.api.client.impl.standalone;

import com.fr.mq.impl.redis.api.client.RedisClient;
import com.fr.third.redis.clients.jedis.Jedis;

/**
 * 单机Redis上的客户端；关闭时把连接还给池
 */
public class RedisStandaloneClient implements RedisClient {

    private final Jedis jedis;

    public RedisStandaloneClient(Jedis jedis) {
        this.jedis = jedis;
    }

    @Override
    public long publish(String channel, String message) {
        return jedis.publish(channel, message);
    }

    @Override
    public String get(String key) {
        return jedis.get(key);
    }

    @Override
    public String set(String key, String value) {
        return jedis.set(key, value);
    }

    @Override
    public long del(String key) {
        return jedis.del(key);
    }

    @Override
    public void close() {
        // For a pooled connection Jedis.close returns it to its pool instead of closing it, so
        // this client must not be used after close.
        jedis.close();
    }
}
