/*
 * Namespaced key-value state facade: each data call forwards to the current Store and each lock
 * call to the current Lock, always passing serviceName first so several services can share one
 * backend without key overlap. setStorage, setLock and setServiceName must run before any other
 * call; until then storage and lock are null and data or lock calls throw NullPointerException.
 * Replacing the store or lock cleans the old instance when it is CleanCapable, and the statistics
 * source follows the store, so getMonitor reports counts only for stores that also implement
 * StorageStatistics.
 */
package com.fr.store.impl;

import com.fr.serialization.Serializer;
import com.fr.store.CleanCapable;
import com.fr.store.Converter;
import com.fr.store.Lock;
import com.fr.store.ServiceMonitor;
import com.fr.store.StateHubService;
import com.fr.store.StorageStatistics;
import com.fr.store.Store;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandardStateHubService implements StateHubService {

    private Store storage = null;

    /**
     * Set only by setStorage: the store itself when it implements StorageStatistics, otherwise
     * null.
     */
    private StorageStatistics statistics = null;

    private Lock lock = null;
    /**
     * Namespace passed to every storage and lock call; it is not checked for null or empty.
     */
    private String serviceName;

    @Override
    public <T> void put(String key, T value, Serializer<T> serializer) throws Exception {
        storage.save(this.serviceName, key, value, serializer);
    }

    @Override
    public <T> T get(String key, Serializer<T> serializer) throws Exception {
        return storage.get(this.serviceName, key, serializer);
    }

    @Override
    public void put(String key, Object value) throws Exception {
        storage.save(this.serviceName, key, value);
    }

    @Override
    public <T> void put(String key, T value, Serializer<T> serializer, int duration) throws Exception {
        storage.save(this.serviceName, key, value, serializer, duration);
    }

    @Override
    public void put(String key, Object value, int duration) throws Exception {
        storage.save(this.serviceName, key, value, duration);
    }

    @Override
    public void delete(String key) throws Exception {
        storage.delete(this.serviceName, key);
    }

    @Override
    public void deleteAlias(String key) throws Exception {
        storage.deleteAlias(this.serviceName, key);
    }

    @Override
    public <T> T get(String key) throws Exception {
        return storage.get(this.serviceName, key);
    }

    @Override
    public <T, U> void put(String key, T value, Converter<U> converter) throws Exception {
        storage.save(this.serviceName, key, value, converter);
    }

    @Override
    public <T> void put(String key, T value, String[] aliases) throws Exception {
        // Aliases reach the store as a lambda that ignores the saved value and returns the
        // caller's array unchanged, so aliases {"a","b"} attach to the key whatever value is
        // stored.
        storage.save(this.serviceName, key, value, obj -> aliases);
    }

    @Override
    public <T, U> void put(String key, T value, Converter<U> converter, long duration) throws Exception {
        storage.save(this.serviceName, key, value, converter, duration);
    }

    @Override
    public <T> void putPermanently(String key, T value, Serializer<T> serializer) throws Exception {
        // Makes the same storage call as the put overload with a serializer and no duration; how
        // long the entry lives is left to the store.
        storage.save(this.serviceName, key, value, serializer);
    }

    @Override
    public void putPermanently(String key, Object value) throws Exception {
        storage.save(this.serviceName, key, value);
    }

    @Override
    public <T, U> void putPermanently(String key, T value, Converter<U> converter) throws Exception {
        storage.save(this.serviceName, key, value, converter);

    }

    @Override
    public <T> void putPermanently(String key, T value, String[] aliases) throws Exception {
        storage.save(this.serviceName, key, value, obj -> aliases);
    }

    @Override
    public List<Object> getAlias(String key) throws Exception {
        return storage.getAlias(this.serviceName, key);
    }

    @Override
    public boolean setIfNotExist(String key, Object value) {
        // Delegates to the Lock within this service's namespace and returns its boolean unchanged.
        return lock.setIfNotExist(this.serviceName, key, value);
    }

    @Override
    public boolean deleteLock(String key) {
        return lock.deleteLock(this.serviceName, key);
    }

    @Override
    public Set<String> keysOfSameAlias(String alias) throws Exception {
        return storage.groupOfSameAlias(this.serviceName, alias);
    }

    @Override
    public Set<String> aliasesOfKey(String key) throws Exception {
        return storage.aliasesOfKey(this.serviceName, key);
    }

    @Override
    public void clearAll() {
        storage.clear(this.serviceName);
    }

    @Override
    public Map<String, Object> getAllEntries() {
        return this.storage.getAllTableEntries(this.serviceName);
    }

    @Override
    public Set<String> getAllKeys() {
        return this.storage.getAllTableKeys(this.serviceName);
    }

    @Override
    public ServiceMonitor getMonitor() {
        // A new monitor is returned per call, but it reads the statistics field on every
        // getStateCount, so after setStorage swaps stores an existing monitor reports from the new
        // source, or 0 when there is none.
        return new ServiceMonitor() {
            @Override
            public long getStateCount() {
                return statistics == null ? 0 : statistics.getCount(serviceName);
            }
        };
    }

    @Override
    public void setStorage(Store storage) {
        if (storage == null) {
            throw new RuntimeException("[StateService] storage must be not null");
        }
        // The old store is cleaned before its reference is overwritten below, because afterwards
        // this object can no longer reach it.
        if (this.storage != null && this.storage instanceof CleanCapable) {
            ((CleanCapable) this.storage).clean();
        }
        if (this.statistics != null && this.statistics instanceof CleanCapable) {
            ((CleanCapable) this.statistics).clean();
        }

        this.storage = storage;
        // Statistics come from the new store when it supplies them. Otherwise there is no
        // statistics source.
        if (storage instanceof StorageStatistics) {
            this.statistics = (StorageStatistics) storage;
        } else {
            this.statistics = null;
        }
    }

    @Override
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public String getServiceName() {
        return this.serviceName;
    }

    @Override
    public void setLock(Lock lock) {
        if (lock == null) {
            throw new RuntimeException("[StateService] lock must be not null");
        }
        // Same swap rule as setStorage: null is rejected before anything changes, then the
        // previous lock is cleaned if it supports it.
        if (this.lock != null && this.lock instanceof CleanCapable) {
            ((CleanCapable) this.lock).clean();
        }
        this.lock = lock;
    }
}
