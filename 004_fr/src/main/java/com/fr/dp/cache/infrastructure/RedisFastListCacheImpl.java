/*
 * Mirrors a remote list in a local LinkedList and reloads it when a version number differs from
 * the local one. That version is kept in a shared version cache under this list's name. Each
 * change edits the local copy and the remote list and bumps that version by one, starting at 1
 * when none exists, all under a write lock obtained by name from DPLockService. Element and
 * whole-list reads take the read lock, synchronize on the local list and call sync first, while
 * size reads the remote list directly. Subscriptions and publish settings are passed through to
 * the remote list.
 */
package com.fr.dp.cache.infrastructure;

import com.fr.collections.api.FineReadWriteLock;
import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.domain.entities.FDLCachePart;
import com.fr.dp.cache.domain.entities.FDLCacheStats;
import com.fr.dp.cache.domain.entities.FDLListCache;
import com.fr.dp.cache.infrastructure.builder.FDLListCacheBuilder;
import com.fr.dp.cache.infrastructure.notification.DPCacheSubscriber;
import com.fr.dp.cache.infrastructure.notification.SubscriberRemovalHandle;
import com.fr.dp.cache.service.FDLCacheServiceManager;
import com.fr.dp.lock.DPLockService;
import com.fr.mq.api.FineMessage;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

public class RedisFastListCacheImpl<E> implements FDLListCache<E> {
    /**
     * Static, so every list cache in the process shares one version cache, with each list using
     * its own name as the key; close removes only this list's key.
     */
    private static final FDLCache<String, Long> versionCache = FDLCacheServiceManager.getInstance()
            .getCacheService()
            .getCache("FDL_FAST_LIST_CACHE_VERSION", new TypeReference<Long>() {
            });
    /**
     * The remote list; its name, stats and subscriptions are the ones this class reports.
     */
    public RedisListCacheImpl<E> listCache;
    /**
     * A LinkedList is not thread-safe on its own: writers are serialized by the write lock, and
     * readers sharing the read lock also synchronize on it because sync may rebuild it.
     */
    private final LinkedList<E> localCache = new LinkedList<>();
    /**
     * Compared with the remote version in sync, where any mismatch triggers a full reload.
     */
    private final AtomicLong localVersion = new AtomicLong(0L);
    private final FineReadWriteLock readWriteLock;

    public RedisFastListCacheImpl(FDLListCacheBuilder builder) {
        this.listCache = new RedisListCacheImpl<>(builder);
        this.readWriteLock = DPLockService.SERVICE.getReadWriteLock(getName());
        init();
    }

    private void init() {
        try {
            readWriteLock.readLock().lock();
            // Copies the remote list once at construction, keeping its remote order.
            localCache.addAll(listCache.getAll());
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    private void sync() {
        // Callers hold the read or the write lock; a read lock cannot be taken under the write lock.
        Long remoteVersion = versionCache.get(getName());
        // A missing remote version means no write has bumped it yet, so the local copy from init
        // is kept.
        if (remoteVersion == null) {
            return;
        }
        // equals compares the boxed values, so 3 matches 3. Any difference, higher or lower,
        // clears and reloads the whole list, with no partial merge.
        if (!remoteVersion.equals(localVersion.get())) {
            localCache.clear();
            localCache.addAll(listCache.getAll());
        }
    }

    @Override
    public String getName() {
        return listCache.getName();
    }

    @Override
    public Long add(E... el) {
        try {
            readWriteLock.writeLock().lock();
            // The local copy changes first, then the version is bumped from its current remote
            // value (null becomes 1, 4 becomes 5), then the remote list is updated and its add
            // result is returned.
            localCache.addAll(Arrays.asList(el));
            Long remoteVersion = versionCache.get(getName());
            versionCache.set(getName(), remoteVersion == null ? 1L : remoteVersion + 1L);
            return listCache.add(el);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public Long addFirst(E... el) {
        try {
            readWriteLock.writeLock().lock();
            // Elements are pushed to the front one by one, so adding (a, b) leaves b ahead of a at
            // the head.
            Arrays.stream(el).forEach(localCache::addFirst);
            Long remoteVersion = versionCache.get(getName());
            versionCache.set(getName(), remoteVersion == null ? 1L : remoteVersion + 1L);
            return listCache.addFirst(el);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public E getByIndex(Long index) {
        try {
            this.readWriteLock.readLock().lock();
            // The read lock admits several readers at once and sync may clear and refill the list,
            // so this monitor keeps one reader at a time inside.
            synchronized (localCache) {
                sync();
                // The index is narrowed to int, and one outside 0 to size-1 makes LinkedList.get
                // throw IndexOutOfBoundsException.
                return localCache.get(index.intValue());
            }
        } finally {
            this.readWriteLock.readLock().unlock();
        }
    }

    @Override
    public Long size() {
        try {
            this.readWriteLock.readLock().lock();
            // Asks the remote list, so the result can differ from the local copy's size until the
            // next sync.
            return listCache.size();
        } finally {
            this.readWriteLock.readLock().unlock();
        }
    }

    @Override
    public void set(Long index, E el) {
        try {
            readWriteLock.writeLock().lock();
            // LinkedList.set throws for an index outside the local list before anything remote
            // changes; here the remote list is written before the version is bumped.
            localCache.set(index.intValue(), el);
            listCache.set(index, el);
            Long remoteVersion = versionCache.get(getName());
            versionCache.set(getName(), remoteVersion == null ? 1L : remoteVersion + 1L);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public boolean del(E el) {
        try {
            readWriteLock.writeLock().lock();
            // Removes the first equal element on each side and returns true if either side had
            // one, so a stale local copy does not hide a remote removal.
            boolean ok1 = localCache.remove(el);
            boolean ok2 = listCache.del(el);
            Long remoteVersion = versionCache.get(getName());
            versionCache.set(getName(), remoteVersion == null ? 1L : remoteVersion + 1L);
            return ok1 || ok2;
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public E pop() {
        try {
            this.readWriteLock.writeLock().lock();
            // sync runs first so the element removed locally is the same head being removed
            // remotely.
            sync();
            // Changes the local copy and listCache. Throws NoSuchElementException when
            // empty.
            E el = localCache.pop();
            listCache.pop();
            Long remoteVersion = versionCache.get(getName());
            versionCache.set(getName(), remoteVersion == null ? 1L : remoteVersion + 1L);
            return el;
        } finally {
            this.readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public E pollLast() {
        try {
            this.readWriteLock.writeLock().lock();
            sync();
            // Changes the local copy and listCache. Returns null when empty.
            E el = localCache.pollLast();
            // The remote pollLast result is discarded and the local element is returned.
            listCache.pollLast();
            Long remoteVersion = versionCache.get(getName());
            versionCache.set(getName(), remoteVersion == null ? 1L : remoteVersion + 1L);
            return el;
        } finally {
            this.readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public List<E> getAll() {
        try {
            readWriteLock.readLock().lock();
            synchronized (localCache) {
                sync();
                // Returns a copy, so callers cannot change the local list outside the locks.
                return new ArrayList<>(localCache);
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    @Override
    public void cleanUp() {
        try {
            readWriteLock.writeLock().lock();
            listCache.cleanUp();
            localCache.clear();
            // Bumping the version makes sync on every other instance reload the now empty list.
            Long remoteVersion = versionCache.get(getName());
            versionCache.set(getName(), remoteVersion == null ? 1L : remoteVersion + 1L);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public FDLCacheStats stats() {
        // Reports the remote list's stats field; nothing in this class adds hits to it.
        return this.listCache.stats;
    }

    @Override
    public void close() {
        try {
            readWriteLock.writeLock().lock();
            listCache.close();
            // Removes only this list's version key; the shared version cache stays open for the
            // other lists.
            versionCache.del(getName());
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public SubscriberRemovalHandle subscribe(DPCacheSubscriber subscriber) {
        try {
            readWriteLock.writeLock().lock();
            return listCache.subscribe(subscriber);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public SubscriberRemovalHandle subscribe(DPCacheSubscriber subscriber, String topic) {
        try {
            readWriteLock.writeLock().lock();
            return listCache.subscribe(subscriber, topic);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public List<SubscriberRemovalHandle> subscribers() {
        try {
            readWriteLock.readLock().lock();
            return listCache.subscribers();
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    @Override
    public void enablePublish() {
        listCache.enablePublish();
    }

    @Override
    public void enablePublish(String topic) {
        listCache.enablePublish(topic);
    }

    @Override
    public void disablePublish() {
        listCache.disablePublish();
    }

    @Override
    public boolean isEnablePublish() {
        return listCache.isEnablePublish();
    }

    @Override
    public void publish(@NotNull FineMessage<? extends Serializable> message) {
        // Direct publishing throws; enablePublish and subscribe still reach the remote list.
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
            listCache.addLifeCycleAware(lifeCycleAware);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }
}
