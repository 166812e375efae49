package com.fr.mq.impl.redis.api.client;

/**
 * 一个Redis连接上的操作；用完须关闭
 */
public interface RedisClient extends AutoCloseable {

    /**
     * Sends the message to the channel; the number of receivers.
     */
    long publish(String channel, String message);

    String get(String key);

    String set(String key, String value);

    long del(String key);

    @Override
    void close();
}
