/*
 * Holds a queue name together with the client and store pool it was built with; getName is its
 * only method.
 */
package com.fr.collections.cluster.redis;

import com.fr.collections.api.FineMessageQueue;
import com.fr.collections.cluster.client.StoreCollectionsClient;
import com.fr.store.impl.accessor.FineStorePool;

import java.io.Serializable;

/**
 * 状态服务器上的消息队列
 */
public class RedisMessageQueue<V extends Serializable> implements FineMessageQueue<V> {

    private final String name;

    private final StoreCollectionsClient client;

    private final FineStorePool pool;

    public RedisMessageQueue(String name, StoreCollectionsClient client, FineStorePool pool) {
        this.name = name;
        this.client = client;
        this.pool = pool;
    }

    public String getName() {
        return name;
    }
}
