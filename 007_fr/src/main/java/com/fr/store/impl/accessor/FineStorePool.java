/*
 * Holds the process-wide current connection pool: callers borrow stores through getResource, while
 * setRealClient swaps in a new pool and destroys the replaced one.
 */
package com.fr.store.impl.accessor;

import com.fr.store.exception.FineStateServiceException;
import com.fr.store.impl.accessor.api.FineStore;
import com.fr.store.impl.accessor.api.FineStoreWrapper;

/**
 * 当前使用的状态服务器连接池. 切换连接方式时替换其中的连接池, 旧的被销毁.
 */
public class FineStorePool {

    private static final FineStorePool INSTANCE = new FineStorePool();

    /**
     * volatile so the unsynchronized getResource sees the latest pool written by the synchronized
     * setRealClient and destroy.
     */
    private volatile FineStoreWrapper realClient;

    private FineStorePool() {
    }

    public static FineStorePool getInstance() {
        return INSTANCE;
    }

    public static FineStorePool getPool() {
        return INSTANCE;
    }

    /**
     * @return 一个连接, 用完要 close
     */
    public FineStore getResource() {
        // Read once into a local so a concurrent destroy cannot null the field between the check
        // and the call.
        FineStoreWrapper client = realClient;
        if (client == null) {
            throw new FineStateServiceException("[StateService] The Redis connection pool is not initialized.");
        }
        return client.getResource();
    }

    /**
     * 换成新的连接池, 销毁旧的
     *
     * @param client 新的连接池
     */
    public synchronized void setRealClient(FineStoreWrapper client) {
        FineStoreWrapper old = this.realClient;
        this.realClient = client;
        // Setting the same wrapper again leaves it alive; only a different, replaced wrapper is
        // destroyed.
        if (old != null && old != client) {
            old.destroy();
        }
    }

    /**
     * 销毁连接池
     */
    public synchronized void destroy() {
        if (realClient != null) {
            realClient.destroy();
            realClient = null;
        }
    }
}
