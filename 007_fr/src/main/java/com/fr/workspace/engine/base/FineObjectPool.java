/*
 * Process-wide registry that maps an interface to the local object implementing it. serverPool
 * reads the same map, so any register or unregister is visible through it at once.
 */
package com.fr.workspace.engine.base;

import com.fr.workspace.pool.WorkObjectPool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本机提供的操作对象, 按接口登记; 本地工作空间和远程调用的服务端都从这里取
 */
public class FineObjectPool {

    private static final FineObjectPool INSTANCE = new FineObjectPool();

    /**
     * Concurrent map, so threads can register and look up without locking. Each interface has one
     * entry, and a later register replaces the earlier object.
     */
    private final Map<Class<?>, Object> objects = new ConcurrentHashMap<>();

    private final WorkObjectPool serverPool = new WorkObjectPool() {
        @Override
        public <T> T get(Class<T> type) {
            // Returns null for an interface that was never registered or was unregistered.
            return type.cast(objects.get(type));
        }

        @Override
        public void close() {
            // 本机对象随进程存在, 无需释放
        }
    };

    public static FineObjectPool getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, T object) {
        objects.put(type, object);
    }

    public void unregister(Class<?> type) {
        objects.remove(type);
    }

    public WorkObjectPool getServerPool() {
        return serverPool;
    }
}
