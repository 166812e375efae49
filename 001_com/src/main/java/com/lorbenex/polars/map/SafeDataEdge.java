/*
 * Wraps one edge between two nodes and builds its SimpleDataEdge only on first use, guarding load
 * and release with a read-write lock. Each operation runs under the read lock; loading and
 * releaseNodeEdge take the write lock, so a release waits for running operations and a released
 * edge is rebuilt from the store on next access.
 */
package com.lorbenex.polars.map;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 延迟加载 {@link SimpleDataEdge} 的线程安全包装，可通过 {@link #releaseNodeEdge()} 释放已加载的边
 */
public class SafeDataEdge implements DataEdge {
    private static final Logger LOGGER = LoggerFactory.getLogger(SafeDataEdge.class);

    private final DataNode src;
    private final DataNode tar;
    private final NodeStore store;
    /**
     * Builds a fresh SimpleDataEdge over the given store, so each reload after a release starts
     * from the persisted record.
     */
    private final Function<NodeStore, DataEdge> provider;
    /**
     * Volatile so the unlocked null checks see a load or release made by another thread.
     */
    private volatile DataEdge dataEdge = null;
    private ReadWriteLock rwLock = new ReentrantReadWriteLock();

    public SafeDataEdge(DataNode src, DataNode tar, NodeStore store) {
        this.src = src;
        this.tar = tar;
        this.store = store;
        this.provider = s -> new SimpleDataEdge(src, tar, s);
    }

    /**
     * Taking the write lock waits for every operation holding the read lock, so the loaded edge is
     * never cleared while one is running.
     */
    public void releaseNodeEdge() {
        rwLock.writeLock().lock();
        try {
            if (dataEdge != null) {
                dataEdge = null;
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * When readLock is not null, the caller gets back a loaded edge with that read lock held, and
     * must unlock it.
     */
    protected DataEdge getDataEdge(Lock readLock) {
        if (dataEdge == null) {
            rwLock.writeLock().lock();
            try {
                if (dataEdge == null) {
                    dataEdge = provider.apply(store);
                }
                // The read lock is taken before the write lock is released, which
                // ReentrantReadWriteLock allows, so no release can clear the edge in the gap.
                if (readLock != null) {
                    readLock.lock();
                }
            } finally {
                rwLock.writeLock().unlock();
            }
        } else if (readLock != null) {
            // 已被其他线程加载，仍需为调用方重新持有读锁
            readLock.lock();
            // The edge can be released between the unlocked check and taking the read lock; if so,
            // the lock is dropped and the load starts over.
            if (dataEdge == null) {
                // 加锁前已被其他线程释放，重新加载
                readLock.unlock();
                return getDataEdge(readLock);
            }
        }

        return dataEdge;
    }

    @Override
    public EndpointPair<DataNode> getPair() {
        return EndpointPair.of(src, tar);
    }

    @Override
    public List<SnapEdge> getEdgeValue() {
        rwLock.readLock().lock();
        try {
            if (this.dataEdge == null) {
                // load 需要写锁，先释放读锁
                rwLock.readLock().unlock();
                // A read lock cannot be upgraded to the write lock without deadlock, so it is
                // dropped first; getDataEdge takes it again, which keeps the unlock in finally
                // balanced.
                getDataEdge(rwLock.readLock());
            }
            return dataEdge.getEdgeValue();
        } finally {
            rwLock.readLock().unlock();
        }
    }

    @Override
    public boolean addSnapEdge(SnapEdge snapEdge) {
        rwLock.readLock().lock();
        try {
            if (this.dataEdge == null) {
                // load 需要写锁，先释放读锁
                rwLock.readLock().unlock();
                getDataEdge(rwLock.readLock());
            }
            return dataEdge.addSnapEdge(snapEdge);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    @Override
    public Optional<SnapEdge> removeSnapEdge(SnapEdge snapEdge) {
        rwLock.readLock().lock();
        try {
            if (this.dataEdge == null) {
                // load 需要写锁，先释放读锁
                rwLock.readLock().unlock();
                getDataEdge(rwLock.readLock());
            }
            return dataEdge.removeSnapEdge(snapEdge);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    @Override
    public Optional<SnapEdge> removeSnapEdge(DataNodeWithVersion src, DataNodeWithVersion tar) {
        rwLock.readLock().lock();
        try {
            if (this.dataEdge == null) {
                // load 需要写锁，先释放读锁
                rwLock.readLock().unlock();
                getDataEdge(rwLock.readLock());
            }
            return dataEdge.removeSnapEdge(src, tar);
        } finally {
            rwLock.readLock().unlock();
        }
    }
}
