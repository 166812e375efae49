package com.lorbenex.polars.client;

import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.spi.data.utils.PolarsConstants;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Lazily creates the Worker2CacheClient and replaces it with a new one after a fixed interval,
 * with a lock guarding creation.
 */
public class Worker2CacheClients {
    private final Lock locker = new ReentrantLock();
    private final Worker2MasterClient client;
    private final Configuration configuration;
    /**
     * Set at construction, not when the first client is made, so the first replacement can come
     * sooner than a full interval after creation.
     */
    private long start = System.currentTimeMillis();
    private Worker2CacheClient cacheClient = null;

    public Worker2CacheClients(Worker2MasterClient client,
                               Configuration configuration) {
        this.client = client;
        this.configuration = configuration;
    }

    private Worker2CacheClient get() {
        locker.lock();
        try {
            if (cacheClient == null) {
                cacheClient = Worker2CacheClient.create(client, configuration);
            } else {
                long now = System.currentTimeMillis();
                // For example, if the interval is 60000 ms and 61000 ms have passed since start, a
                // new client is created and start is reset to now.
                if (now - start > PolarsConstants.CACHE_WORKER_RECONNECTION_INTERVAL) {
                    cacheClient = Worker2CacheClient.create(client, configuration);
                    start = now;
                }
            }
            return cacheClient;
        } finally {
            locker.unlock();
        }
    }

    public void storeResultCache(long key, byte[] cache) {
        // The RPC runs outside the lock, so callers block on each other only while a client is
        // created.
        Worker2CacheClient tmpClient = get();
        tmpClient.storeResultCache(key, cache);
    }

    public BytesValue getResultCache(long key) {
        Worker2CacheClient tmpClient = get();
        return tmpClient.getResultCache(key);
    }
}
