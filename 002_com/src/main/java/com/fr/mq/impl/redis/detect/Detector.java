package com.fr.mq.impl.redis.detect;

/**
 * 检测一组连接配置是否可用
 */
public interface Detector<T> {

    /**
     * Throws when the configured server cannot be used.
     */
    void testConfig(T config) throws Exception;
}
