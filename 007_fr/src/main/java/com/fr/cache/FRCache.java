/*
 * In-memory cache that wraps a MemoryStore, applies expiry from its CacheConfiguration and reports
 * removals, evictions and expiries to the listeners of its notification service. Expiry is lazy:
 * an entry is checked only when get reads it, and is then dropped and reported as expired. After
 * dispose, every operation that checks liveness throws CacheException, while getSize still
 * answers.
 */
package com.fr.cache;

import com.fr.log.FineLoggerFactory;

/**
 * 内存缓存：按设置淘汰与过期，淘汰、删除和过期都通知登记的监听
 */
public class FRCache {

    private final CacheConfiguration configuration;
    private final MemoryStore store;
    private final CacheEventNotificationService notificationService = new CacheEventNotificationService(this);
    private volatile boolean disposed = false;

    public FRCache(CacheConfiguration configuration) {
        this.configuration = configuration == null ? new CacheConfiguration() : configuration;
        // Negative capacities become 0, which the store treats as unlimited.
        this.store = new MemoryStore(Math.max(0, this.configuration.getMaxElementsInMemory()));
    }

    public CacheConfiguration getCacheConfiguration() {
        return configuration;
    }

    public String getName() {
        return configuration.getName();
    }

    public CacheEventNotificationService getCacheEventNotificationService() {
        return notificationService;
    }

    public MemoryStore getStore() {
        return store;
    }

    public synchronized void put(Object key, Object value) {
        checkAlive();
        // The old entry is taken out first so the new one gets fresh times and goes to the most
        // recent end. Listeners hear of the replacement only when the value object changes, so
        // putting the same value again is silent.
        Unity old = store.remove(key);
        if (old != null && old.getObjectValue() != value) {
            notifyRemoved(old);
        }
        // At most one entry is evicted per put, since the store grew by only one entry.
        Unity evicted = store.put(new Unity(key, value));
        if (evicted != null) {
            notifyRemoved(evicted);
        }
    }

    public synchronized Unity get(Object key) {
        checkAlive();
        Unity unity = store.get(key);
        if (unity == null) {
            return null;
        }
        // An expired entry is removed and reported as expired, not as removed.
        if (isExpired(unity)) {
            store.remove(key);
            notificationService.notifyElementExpired(unity);
            return null;
        }
        // Reading renews the idle time, so an entry that is read more often than its idle limit
        // stays until its live limit passes.
        unity.updateAccessTime();
        return unity;
    }

    /**
     * @return 键对应的值，没有或已过期时为null
     */
    public Object getObject(Object key) {
        Unity unity = get(key);
        return unity == null ? null : unity.getObjectValue();
    }

    public boolean remove(Object key) {
        checkAlive();
        Unity unity = store.remove(key);
        if (unity != null) {
            notifyRemoved(unity);
            return true;
        }
        return false;
    }

    public void removeAll() {
        checkAlive();
        // The loop runs over a copy of the keys because remove changes the store; each removal
        // notifies the listeners.
        for (Object key : store.getKeyArray()) {
            remove(key);
        }
    }

    /**
     * 先通知监听销毁，再清空缓存；之后不能再用
     */
    public synchronized void dispose() {
        if (disposed) {
            return;
        }
        try {
            // Listeners run while the entries are still in place; the finally block clears the
            // store and marks the cache disposed even if a listener throws.
            notificationService.dispose();
        } finally {
            store.removeAll();
            disposed = true;
        }
    }

    public int getSize() {
        return store.getSize();
    }

    private boolean isExpired(Unity unity) {
        return !configuration.isEternal()
                && unity.isExpired(System.currentTimeMillis(), configuration.getTimeToLiveSeconds(), configuration.getTimeToIdleSeconds());
    }

    /**
     * A failing listener is logged so the cache operation itself still completes.
     */
    private void notifyRemoved(Unity unity) {
        try {
            notificationService.notifyElementRemoved(unity);
        } catch (CacheException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private void checkAlive() {
        if (disposed) {
            throw new CacheException("Cache " + getName() + " is disposed");
        }
    }
}
