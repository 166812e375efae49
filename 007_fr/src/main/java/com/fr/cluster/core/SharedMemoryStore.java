/*
 * Minimal key-value contract for data that cluster nodes share.
 */
package com.fr.cluster.core;

/**
 * 集群各节点共享的键值数据
 */
public interface SharedMemoryStore {

    <T> T get(String key);

    void put(String key, Object value);

    void remove(String key);
}
