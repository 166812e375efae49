/*
 * Singleton store that keeps nothing: put and remove are ignored and get always returns null.
 * Values written while this store is in use are therefore lost.
 */
package com.fr.cluster.core;

/**
 * 集群核心卸载后的共享数据：不保存任何数据
 */
public class EmptySharedMemoryStore implements SharedMemoryStore {

    private static final EmptySharedMemoryStore INSTANCE = new EmptySharedMemoryStore();

    private EmptySharedMemoryStore() {
    }

    public static EmptySharedMemoryStore getInstance() {
        return INSTANCE;
    }

    @Override
    public <T> T get(String key) {
        return null;
    }

    @Override
    public void put(String key, Object value) {
    }

    @Override
    public void remove(String key) {
    }
}
