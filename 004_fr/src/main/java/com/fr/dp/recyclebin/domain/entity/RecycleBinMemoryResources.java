/*
 * Single-node recycle-bin pool. Every operation runs the parent's map access while holding the
 * named lock, so concurrent callers in this process do not touch the HashMap at the same time.
 * Unlike the cluster pool, it keeps no version and does no sync, so the map reloads only when
 * refreshResources is called, and that call runs without taking the lock.
 */
package com.fr.dp.recyclebin.domain.entity;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * @decription 回收站单机模式下使用的资源池
 **/
public class RecycleBinMemoryResources extends AbstractRecycleBinResources {

    /**
     * The parent constructor fetches the lock and loads the map once through initFunction.
     */
    public RecycleBinMemoryResources(String lockName,
                                     Supplier<Map<String, RecycleBinRecordEntity>> initFunction) {
        super(lockName, initFunction);
    }

    /**
     * The lock is released in finally, so an exception from the map operation cannot leave it
     * held.
     */
    @Override
    public void put(String resourceId, RecycleBinRecordEntity entity) {
        this.getLock().lock();
        try {
            super.put(resourceId, entity);
        } finally {
            this.getLock().unlock();
        }
    }

    /**
     * The whole filter and sort runs under the lock, so the result is a consistent snapshot of the
     * map at that moment.
     */
    @Override
    public List<RecycleBinRecordEntity> getByCondition(RecycleBinFilterEntity entity) {
        this.getLock().lock();
        try {
            return super.getByCondition(entity);
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public void remove(String resourceId) {
        this.getLock().lock();
        try {
            super.remove(resourceId);
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public List<RecycleBinRecordEntity> getAll() {
        this.getLock().lock();
        try {
            return super.getAll();
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public List<RecycleBinRecordEntity> batchGet(Set<String> resourceIds) {
        this.getLock().lock();
        try {
            return super.batchGet(resourceIds);
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public RecycleBinRecordEntity getById(String id) {
        this.getLock().lock();
        try {
            return super.getById(id);
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public Set<String> getDeleter() {
        this.getLock().lock();
        try {
            return super.getDeleter();
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public Set<String> getCreator() {
        this.getLock().lock();
        try {
            return super.getCreator();
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public int size() {
        this.getLock().lock();
        try {
            return super.size();
        } finally {
            this.getLock().unlock();
        }
    }
}
