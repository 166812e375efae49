/*
 * Singleton shared store backed by the cluster core's replicated map, which it reaches through the
 * context held by ClusterInvokerManager. Each key gets a "store:" prefix so it stays apart from
 * the core's "node:" entries; for example, put("x", v) writes key "store:x".
 */
package com.fr.cluster.engine.core;

import com.fr.cluster.core.SharedMemoryStore;
import com.fr.cluster.engine.rpc.base.ClusterInvokerManager;

import java.util.concurrent.ConcurrentMap;

/**
 * 集群模式的共享信息仓库：存放在集群核心的复制表中（键加"store:"前缀），所有成员可见。
 * 值须可序列化。
 */
public class ClusterSharedMemoryStore implements SharedMemoryStore {

    private static final String STORE_PREFIX = "store:";

    private static final ClusterSharedMemoryStore INSTANCE = new ClusterSharedMemoryStore();

    /**
     * Volatile so that a map attached by start on one thread is visible to other threads; it stays
     * null until start runs.
     */
    private volatile ConcurrentMap<String, Object> replicated;

    public static ClusterSharedMemoryStore getInstance() {
        return INSTANCE;
    }

    private ClusterSharedMemoryStore() {
    }

    /**
     * 接到集群核心的复制表，须在集群调用管理器设好上下文之后
     */
    public void start() {
        // Throws immediately when no context is set, so the store is never left half started.
        ClusterContext context = ClusterInvokerManager.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("[Cluster] cluster context is not set");
        }
        replicated = context.getReplicated();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) store().get(STORE_PREFIX + key);
    }

    @Override
    public void put(String key, Object value) {
        // A null value removes the key, so a later get for that key returns null.
        if (value == null) {
            store().remove(STORE_PREFIX + key);
        } else {
            store().put(STORE_PREFIX + key, value);
        }
    }

    @Override
    public void remove(String key) {
        store().remove(STORE_PREFIX + key);
    }

    private ConcurrentMap<String, Object> store() {
        ConcurrentMap<String, Object> current = replicated;
        // Any access before start throws rather than quietly returning null.
        if (current == null) {
            throw new IllegalStateException("[Cluster] shared memory store is not started");
        }
        return current;
    }
}
