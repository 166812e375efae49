/*
 * Holds an ordered queue's name together with the client and store pool it was built with; getName
 * is its only method.
 */
package com.fr.collections.cluster.redis;

import com.fr.collections.api.FineOrderlyMessageQueue;
import com.fr.collections.cluster.client.StoreCollectionsClient;
import com.fr.store.impl.accessor.FineStorePool;

import java.io.Serializable;

/**
 * 状态服务器上的有序消息队列
 */
public class RedisOrderlyMessageQueue<V extends Serializable> implements FineOrderlyMessageQueue<V> {

    private final String name;

    private final StoreCollectionsClient client;

    private final FineStorePool pool;

    public RedisOrderlyMessageQueue(String name, StoreCollectionsClient client, FineStorePool pool) {
        this.name = name;
        this.client = client;
        this.pool = pool;
    }

    public String getName() {
        return name;
    }
}
