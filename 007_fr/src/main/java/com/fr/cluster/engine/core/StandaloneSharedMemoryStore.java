/*
 * In-process SharedMemoryStore on a ConcurrentHashMap, whose data is visible only within this JVM.
 */
package com.fr.cluster.engine.core;

import com.fr.cluster.core.SharedMemoryStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 单机模式的共享数据：进程内的表
 */
public class StandaloneSharedMemoryStore implements SharedMemoryStore {

    private final Map<String, Object> store = new ConcurrentHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) store.get(key);
    }

    @Override
    public void put(String key, Object value) {
        // ConcurrentHashMap rejects null values, so putting null removes the key instead, matching
        // the cluster store's behaviour.
        if (value == null) {
            store.remove(key);
        } else {
            store.put(key, value);
        }
    }

    @Override
    public void remove(String key) {
        store.remove(key);
    }
}
