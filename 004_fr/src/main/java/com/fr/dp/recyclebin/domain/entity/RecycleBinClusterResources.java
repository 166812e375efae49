/*
 * Shares recycle-bin records across cluster nodes by pairing the local map with a version number
 * kept in a shared cache under resourceName. Every operation takes the named lock and first calls
 * initResources, which reloads the map through the loader when the cached version is missing or
 * differs from the one this instance last saw. Each put or remove then increments the version and
 * publishes it, so other instances see a mismatch and reload on their next call.
 */
package com.fr.dp.recyclebin.domain.entity;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.service.FDLCacheServiceManager;
import com.fr.dp.log.DPLogger;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

/**
 * @decription 集群下数据回收站负责缓存保存的资源池
 **/
public class RecycleBinClusterResources extends AbstractRecycleBinResources {

    /**
     * The version store, keyed by resourceName in the cache named FDL_RECYCLE_BIN_CHANGE_STATE.
     */
    private final FDLCache<String, Long> stateCache;
    /**
     * The version this instance last loaded or published; it starts at 0 and is compared with the
     * cached value.
     */
    private final AtomicLong localState = new AtomicLong(0);
    private String resourceName;

    public RecycleBinClusterResources(String resourceName, String lockName,
                                      Supplier<Map<String, RecycleBinRecordEntity>> initFunction) {
        super(lockName, initFunction);
        this.resourceName = resourceName;
        this.stateCache = FDLCacheServiceManager.getInstance().getCacheService()
                .getCache("FDL_RECYCLE_BIN_CHANGE_STATE", new TypeReference<Long>() {
                });
    }

    /**
     * Example: local 3 and cached 3 returns at once; local 3 and cached 5 reloads and sets local
     * to 5; a missing cached value reloads and then publishes local plus one, which becomes the
     * starting version.
     */
    protected void initResources() {
        Long resourceState = this.stateCache.get(resourceName);
        if (null != resourceState && resourceState.equals(localState.get())) {
            return;
        }
        this.doInitResources();
        if (resourceState == null) {
            upgradeResourceState();
        } else {
            this.localState.set(resourceState);
        }
    }

    /**
     * If writing the cache fails, the counter is stepped back so it again equals the last version
     * actually stored, and the error is logged, not thrown.
     */
    private void upgradeResourceState() {
        try {
            this.stateCache.set(resourceName, this.localState.incrementAndGet());
        } catch (Exception e) {
            this.localState.decrementAndGet();
            DPLogger.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void put(String resourceId, RecycleBinRecordEntity entity) {
        this.getLock().lock();
        try {
            // Syncing before the change keeps this write from being applied to a stale copy of the
            // map.
            initResources();
            super.put(resourceId, entity);
            // Bumping the version after the change tells other instances that their copy is out of
            // date.
            upgradeResourceState();
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public List<RecycleBinRecordEntity> getByCondition(RecycleBinFilterEntity entity) {
        this.getLock().lock();
        try {
            // Reads sync first as well, so results reflect the latest published version at the
            // time the lock is held.
            initResources();
            return super.getByCondition(entity);
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public void remove(String resourceId) {
        this.getLock().lock();
        try {
            initResources();
            super.remove(resourceId);
            upgradeResourceState();
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public List<RecycleBinRecordEntity> getAll() {
        this.getLock().lock();
        try {
            initResources();
            return super.getAll();
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public List<RecycleBinRecordEntity> batchGet(Set<String> resourceIds) {
        this.getLock().lock();
        try {
            initResources();
            return super.batchGet(resourceIds);
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public RecycleBinRecordEntity getById(String id) {
        this.getLock().lock();
        try {
            initResources();
            return super.getById(id);
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public Set<String> getDeleter() {
        this.getLock().lock();
        try {
            initResources();
            return super.getDeleter();
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public Set<String> getCreator() {
        this.getLock().lock();
        try {
            initResources();
            return super.getCreator();
        } finally {
            this.getLock().unlock();
        }
    }

    @Override
    public int size() {
        this.getLock().lock();
        try {
            initResources();
            return super.size();
        } finally {
            this.getLock().unlock();
        }
    }
}
