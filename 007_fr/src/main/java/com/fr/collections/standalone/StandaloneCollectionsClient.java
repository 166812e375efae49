/*
 * Serves shared collections, locks and limiters from memory in this process instead of a remote
 * store. Each object is created on its first request and cached under its kind and name, so
 * callers asking for the same kind and name get the same instance until destroy clears the cache.
 * Multi locks are built fresh on each call, message queues are refused, and any store
 * configuration is ignored.
 */
package com.fr.collections.standalone;

import com.fr.collections.api.FineAtomicLong;
import com.fr.collections.api.FineCollectionClient;
import com.fr.collections.api.FineList;
import com.fr.collections.api.FineLock;
import com.fr.collections.api.FineMap;
import com.fr.collections.api.FineMessageQueue;
import com.fr.collections.api.FineMultiLock;
import com.fr.collections.api.FineOrderlyMessageQueue;
import com.fr.collections.api.FineReadWriteLock;
import com.fr.collections.api.FineSet;
import com.fr.collections.api.FineTokenLimiter;
import com.fr.collections.api.FineTokenLimiterConfig;
import com.fr.collections.config.CollectionsConfig;
import com.fr.collections.standalone.lock.StandaloneLock;
import com.fr.collections.standalone.lock.StandaloneReadWriteLock;
import com.fr.collections.standalone.map.StandaloneMap;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 单机模式的客户端：同名的集合、计数和限流在本进程内共享
 */
public class StandaloneCollectionsClient implements FineCollectionClient {

    /**
     * Keys take the form kind:name, so a map and a list with the same name stay separate objects.
     */
    private final Map<String, Object> objects = new ConcurrentHashMap<String, Object>();

    @SuppressWarnings("unchecked")
    private <T> T named(String kind, String name, java.util.function.Supplier<T> creator) {
        // computeIfAbsent runs the creator at most once per key even under concurrent calls, so
        // two threads calling getMap("a") both get the object stored under map:a. Type parameters
        // are not part of the key, so asking for the same name with other element types returns
        // that same object.
        return (T) objects.computeIfAbsent(kind + ":" + name, k -> creator.get());
    }

    @Override
    public FineAtomicLong getAtomicLong(String name) {
        return named("atomic", name, StandaloneAtomicLong::new);
    }

    @Override
    public <K, V> FineMap<K, V> getMap(String name) {
        return named("map", name, () -> new StandaloneMap<K, V>(name));
    }

    @Override
    public <V> FineList<V> getList(String name) {
        return named("list", name, StandaloneList::new);
    }

    @Override
    public <V> FineSet<V> getSet(String name) {
        return named("set", name, StandaloneSet::new);
    }

    @Override
    public FineTokenLimiter getTokenLimiter(String name, FineTokenLimiterConfig config) {
        // The config matters only when the limiter is first created; a later call with the same
        // name and another config gets the existing limiter.
        return named("limiter", name, () -> new StandaloneTokenLimiter(name, config));
    }

    @Override
    public FineLock getLock(String name) {
        return named("lock", name, StandaloneLock::new);
    }

    @Override
    public FineReadWriteLock getReadWriteLock(String name) {
        return named("rwlock", name, StandaloneReadWriteLock::new);
    }

    @Override
    public FineMultiLock getMultiLock(String name, List<FineLock> locks) {
        // Not cached: the name is not used and each call wraps a copy of the given locks.
        return new StandaloneMultiLock(locks);
    }

    @Override
    public <V extends Serializable> FineOrderlyMessageQueue<V> getOrderlyMessageQueue(String name) {
        throw new UnsupportedOperationException("Message queues need a shared store; none is configured in standalone mode.");
    }

    @Override
    public <V extends Serializable> FineMessageQueue<V> getMessageQueue(String name) {
        throw new UnsupportedOperationException("Message queues need a shared store; none is configured in standalone mode.");
    }

    @Override
    public void envChange(CollectionsConfig config) {
        // standalone objects live in this process only; a store configuration does not apply
    }

    @Override
    public boolean accept(CollectionsConfig config) {
        // Only a null config is accepted, matching getConfig, which returns null.
        return config == null;
    }

    @Override
    public CollectionsConfig getConfig() {
        return null;
    }

    @Override
    public void destroy() {
        // After clearing, the next request for a name creates a new object; instances handed out
        // earlier keep their state but are no longer the ones shared.
        objects.clear();
    }

    @Override
    public FineCollectionClient autoLeaseTime(long leaseTime, TimeUnit unit) {
        // Lease times are not applied in this mode; the same client is returned unchanged.
        return this;
    }
}
