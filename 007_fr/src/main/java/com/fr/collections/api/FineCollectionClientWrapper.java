/*
 * Delegates every call to an inner client that can be replaced at runtime. Lock and read-write
 * lock lookups are memoised per name in concurrent maps, so repeated calls with one name return
 * the same instance. Switching the inner client, changing its environment or destroying it empties
 * both caches, so later lookups build new locks from the current client. Every other lookup,
 * including multi-locks, goes straight to the inner client on each call.
 */
package com.fr.collections.api;

import com.fr.collections.config.CollectionsConfig;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 包装实际客户端，同名的锁和读写锁只创建一次；切换客户端时清空
 */
public class FineCollectionClientWrapper implements FineCollectionClient {

    /**
     * Volatile so that a client installed by setClient is seen by threads that call the delegating
     * methods afterwards.
     */
    private volatile FineCollectionClient client;
    /**
     * Cache keyed by lock name; entries stay until one of the clearing methods runs.
     */
    private Map<String, FineLock> locks = new ConcurrentHashMap<String, FineLock>();
    private Map<String, FineReadWriteLock> readWriteLocks = new ConcurrentHashMap<String, FineReadWriteLock>();

    public FineCollectionClientWrapper(FineCollectionClient client) {
        this.client = client;
    }

    public FineCollectionClient getClient() {
        return client;
    }

    /**
     * 切换实际客户端
     */
    public void setClient(FineCollectionClient client) {
        // The client is replaced before the caches are cleared, so that locks created afterwards
        // come from the new client.
        this.client = client;
        locks.clear();
        readWriteLocks.clear();
    }

    @Override
    public FineAtomicLong getAtomicLong(String name) {
        return client.getAtomicLong(name);
    }

    @Override
    public <K, V> FineMap<K, V> getMap(String name) {
        return client.getMap(name);
    }

    @Override
    public <V> FineList<V> getList(String name) {
        return client.getList(name);
    }

    @Override
    public <V> FineSet<V> getSet(String name) {
        return client.getSet(name);
    }

    @Override
    public FineTokenLimiter getTokenLimiter(String name, FineTokenLimiterConfig config) {
        return client.getTokenLimiter(name, config);
    }

    @Override
    public FineLock getLock(String name) {
        // computeIfAbsent asks the inner client only on the first request for a name; later calls
        // return the cached lock until the cache is cleared.
        return locks.computeIfAbsent(name, client::getLock);
    }

    @Override
    public FineReadWriteLock getReadWriteLock(String name) {
        return readWriteLocks.computeIfAbsent(name, client::getReadWriteLock);
    }

    @Override
    public FineMultiLock getMultiLock(String name, List<FineLock> locks) {
        return client.getMultiLock(name, locks);
    }

    @Override
    public <V extends Serializable> FineOrderlyMessageQueue<V> getOrderlyMessageQueue(String name) {
        return client.getOrderlyMessageQueue(name);
    }

    @Override
    public <V extends Serializable> FineMessageQueue<V> getMessageQueue(String name) {
        return client.getMessageQueue(name);
    }

    @Override
    public void envChange(CollectionsConfig config) {
        // The inner client switches first, then the caches are emptied, because locks cached
        // before the switch belong to the old configuration.
        client.envChange(config);
        locks.clear();
        readWriteLocks.clear();
    }

    @Override
    public boolean accept(CollectionsConfig config) {
        return client.accept(config);
    }

    @Override
    public CollectionsConfig getConfig() {
        return client.getConfig();
    }

    @Override
    public void destroy() {
        client.destroy();
        locks.clear();
        readWriteLocks.clear();
    }

    @Override
    public FineCollectionClient autoLeaseTime(long leaseTime, TimeUnit unit) {
        // Returns the wrapper rather than the inner client, so that chained calls continue to pass
        // through the caches.
        client.autoLeaseTime(leaseTime, unit);
        return this;
    }
}
