/*
 * Keeps a per-process copy of a remote key/value cache and trusts each entry only while a per-key
 * version number stored remotely still matches it. Two RedisCacheImpl instances back it: one hash
 * holds the values and a second holds a Long version per key. Writes bump the version and write
 * both hashes. get compares the remote version with the version stored beside the local value and
 * reloads from the value hash when they differ. A read/write lock obtained from DPLockService
 * under the cache name brackets the operations, read for queries and write for changes, while bulk
 * reads, key listings and subscriptions go straight to the value cache.
 */
package com.fr.dp.cache.infrastructure;

import com.fr.collections.api.FineReadWriteLock;
import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.domain.entities.FDLCachePart;
import com.fr.dp.cache.domain.entities.FDLCacheStats;
import com.fr.dp.cache.infrastructure.builder.FDLFastCacheBuilder;
import com.fr.dp.cache.infrastructure.notification.DPCacheSubscriber;
import com.fr.dp.cache.infrastructure.notification.SubscriberRemovalHandle;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.mq.api.FineMessage;
import com.fr.third.fasterxml.jackson.core.JacksonException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class RedisFastCacheImpl<K, V> implements FDLCache<K, V> {
    /**
     * Local values paired with the remote version they were read at; a ConcurrentHashMap, because
     * several threads holding the read lock can write here at once from get.
     */
    private final Map<K, CacheValueWrapper<V>> localCache = new ConcurrentHashMap<>();
    /**
     * Value hash; its name is this cache's name and its stats object is the one stats() reports.
     */
    private final RedisCacheImpl<K, V> entityCache;
    /**
     * Per-key version hash, keyed by the same keys as entityCache.
     */
    private final RedisCacheImpl<K, Long> versionCache;
    private final FineReadWriteLock readWriteLock;

    public RedisFastCacheImpl(FDLFastCacheBuilder builder) {
        this.entityCache = new RedisCacheImpl<>(builder.getEntityBuilder());
        this.versionCache = new RedisCacheImpl<>(builder.getVersionBuilder());
        // Obtained by the cache name before init runs, since init already needs the read lock.
        this.readWriteLock = DPLockService.SERVICE.getReadWriteLock(getName());
        init();
    }

    private void init() {
        try {
            readWriteLock.readLock().lock();
            // Loads every value and every version in two calls. A value with no stored version
            // gets 0; on its first get the remote version is null, so the read falls through to
            // the value hash directly.
            Map<K, V> entities = entityCache.getAll();
            Map<K, Long> versions = versionCache.getAll();
            for (Map.Entry<K, V> entry : entities.entrySet()) {
                K key = entry.getKey();
                Long version = versions.getOrDefault(key, 0L);
                localCache.put(key, new CacheValueWrapper<>(version, entry.getValue()));
            }
        } catch (Exception e) {
            Throwable thrownEx = getOriginThrowable(e);
            // A Jackson failure means stored data no longer deserializes, so the warning is logged
            // and both hashes are wiped, leaving the cache empty instead of failing on every read.
            // Any other failure is rethrown.
            if (thrownEx instanceof JacksonException) {
                DPLogger.getLogger().warn(String.format("RedisFastCache %s init failed!", getName()), e);
                entityCache.clearAllData();
                versionCache.clearAllData();
            } else {
                throw e;
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    /**
     * Walks down nested FineDPException wrappers and returns the first cause that is not one, so a
     * FineDPException wrapping a JacksonException yields the JacksonException. An exception that
     * is not a FineDPException is returned as is, and a wrapper with no cause yields null, which
     * no instanceof check matches.
     */
    private Throwable getOriginThrowable(Throwable e) {
        Throwable thrownEx = e;
        if (e instanceof FineDPException) {
            thrownEx = e.getCause();
            if (thrownEx instanceof FineDPException) {
                thrownEx = getOriginThrowable(thrownEx);
            }
        }
        return thrownEx;
    }

    @Override
    public int set(K key, V value) {
        try {
            readWriteLock.writeLock().lock();
            Long version = versionCache.get(key);
            // An entity with no version is only logged; its version then restarts at a random value.
            if (version == null && entityCache.get(key) != null) {
                DPLogger.getLogger().error("Redis fast cache set error. Version is null, but value is not null");
            }
            // Each write bumps the version, for example 4 to 5, and the first write uses a random
            // start, so a key set again after deletion does not reuse an earlier version. Other
            // instances holding version 4 then reload on their next get.
            long newVersion = version == null ? ThreadLocalRandom.current().nextLong() : version + 1L;
            // The local copy, then the version, then the value are written while the write lock is
            // held, so callers of get waiting on the read lock see all three together.
            localCache.put(key, new CacheValueWrapper<>(newVersion, value));
            versionCache.set(key, newVersion);
            // Returns the value hash's HSET count, so 1 means the key was new there.
            return entityCache.set(key, value);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public int setIfNotExists(K key, V value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String setMany(Map<K, V> values) {
        try {
            readWriteLock.writeLock().lock();
            // Each entry goes through set, which takes the same write lock again while it is
            // already held here. Entries are written one at a time, so a failure partway leaves
            // the earlier entries stored.
            values.forEach(this::set);
            return "OK";
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Long del(K... field) {
        try {
            readWriteLock.writeLock().lock();
            // Deletes the versions first and then the values. Local copies stay in localCache, but
            // get reads straight from the value hash whenever the remote version is missing, so
            // those copies are not served. The returned count comes from the value hash.
            versionCache.del(field);
            return entityCache.del(field);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public boolean exists(K field) {
        try {
            readWriteLock.readLock().lock();
            // This and the bulk readers below read the value hash directly; only get and getMany
            // use the local copies.
            return entityCache.exists(field);
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    @Override
    public V get(K field) {
        try {
            readWriteLock.readLock().lock();
            // Example: a local copy at version 5. A remote version of 5 returns the local value
            // and counts a hit. A remote version of 6 reloads the value and stores it at 6. A null
            // remote version bypasses the local copy and leaves it unrefreshed.
            Long remoteVersion = versionCache.get(field);
            CacheValueWrapper<V> localValueWrapper = localCache.get(field);
            if (remoteVersion == null) {
                return entityCache.get(field);
            }
            if (localValueWrapper == null || remoteVersion.longValue() != localValueWrapper.getVersion()) {
                V v = entityCache.get(field);
                localCache.put(field, new CacheValueWrapper<>(remoteVersion, v));
                return v;
            }
            stats().addHit();
            return localCache.get(field).getValue();
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<V> getMany(K... field) {
        try {
            readWriteLock.readLock().lock();
            // Calls get for each field, each with its own remote version lookup, so a list of n
            // keys costs at least n version reads.
            return Arrays.stream(field).map(this::get).collect(Collectors.toList());
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    @Override
    public Map<K, V> getAll() {
        try {
            readWriteLock.readLock().lock();
            return entityCache.getAll();
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    @Override
    public Set<K> getKeys() {
        try {
            readWriteLock.readLock().lock();
            return entityCache.getKeys();
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    @Override
    public Long getLength() {
        try {
            readWriteLock.readLock().lock();
            return entityCache.getLength();
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    @Override
    public List<V> getValues() {
        try {
            readWriteLock.readLock().lock();
            return entityCache.getValues();
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    @Override
    public String getName() {
        return entityCache.getName();
    }

    @Override
    public void cleanUp() {
        try {
            readWriteLock.writeLock().lock();
            entityCache.cleanUp();
            versionCache.cleanUp();
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public FDLCacheStats stats() {
        // Shares the value cache's stats object, so hits counted in get show up there.
        return entityCache.cacheStats;
    }

    @Override
    public void close() {
        try {
            readWriteLock.writeLock().lock();
            // Closes both backing caches; afterwards their closed checks make any remote call from
            // this object throw INVALID_STATE_ERROR.
            entityCache.close();
            versionCache.close();
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public SubscriberRemovalHandle subscribe(DPCacheSubscriber subscriber) {
        try {
            readWriteLock.writeLock().lock();
            // Subscriptions and publish settings live on the value cache, so messages tied to
            // value changes come from there.
            return entityCache.subscribe(subscriber);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public SubscriberRemovalHandle subscribe(DPCacheSubscriber subscriber, String topic) {
        try {
            readWriteLock.writeLock().lock();
            return entityCache.subscribe(subscriber, topic);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public List<SubscriberRemovalHandle> subscribers() {
        try {
            readWriteLock.writeLock().lock();
            return entityCache.subscribers();
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public void enablePublish() {
        entityCache.enablePublish();
    }

    @Override
    public void enablePublish(String topic) {
        entityCache.enablePublish(topic);
    }

    @Override
    public void disablePublish() {
        entityCache.disablePublish();
    }

    @Override
    public boolean isEnablePublish() {
        return entityCache.isEnablePublish();
    }

    @Override
    public void publish(@NotNull FineMessage<? extends Serializable> message) {
        // Direct publishing through this wrapper throws; enablePublish and subscribe still reach
        // the value cache.
        throw new UnsupportedOperationException();
    }

    @Override
    public void publish(@NotNull FineMessage<? extends Serializable> message, String topic) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addLifeCycleAware(FDLCachePart.DPCacheLifeCycleAware lifeCycleAware) {
        try {
            readWriteLock.writeLock().lock();
            entityCache.addLifeCycleAware(lifeCycleAware);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

}
