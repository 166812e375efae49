/*
 * Keeps a task relation map (task id to the ids it points to) in a shared cluster cache and
 * decides when this node must rebuild it from the builder. A cluster lock serializes rebuilds and
 * writes across nodes. A local read-write lock keeps this node's readers off the cache handle
 * while it is closed and replaced. A shared version number, compared with this node's own counter,
 * decides staleness: each successful write bumps both, and a rebuild aligns them. Reads rebuild
 * first when stale; writes made while stale are dropped and only flag a rebuild.
 */
package com.fr.dp.consanguinity.domain.relationship;

import com.fr.collections.api.FineLock;
import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.service.FDLCacheServiceManager;
import com.fr.dp.consanguinity.exceptions.FDLConsanguinityErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * @description : 集群模式下的血缘关系维护
 **/
public class ClusterConsanguinityRelationship implements ConsanguinityRelationship {

    private static final DPLogger LOGGER = DPLogger.getLogger();

    private final String cacheVersionKey;

    private final String cacheNamespace;

    private final FineLock lock;

    private final RelationshipBuilder relationshipBuilder;

    private final FDLCache<String, Long> cacheVersion;

    /**
     * Not final because a rebuild closes this handle and replaces it with a fresh one; access is
     * guarded by handleLock.
     */
    private FDLCache<String, Set<String>> consanguinityCache;

    /**
     * Local to this node; the write side is held only while the cache handle is swapped and
     * refilled.
     */
    private final ReentrantReadWriteLock handleLock = new ReentrantReadWriteLock();

    /**
     * Set when a write fails or is rejected, so the next read rebuilds even if the versions still
     * agree.
     */
    private volatile boolean shouldInit = false;

    /**
     * This node's last known version; starts at 0 and is compared with the shared value stored
     * under cacheVersionKey.
     */
    private final AtomicLong nodeVersion = new AtomicLong(0L);

    public ClusterConsanguinityRelationship(String lockNamespace, String cacheNamespace, String cacheVersionKey, RelationshipBuilder relationshipBuilder) {
        this.cacheNamespace = cacheNamespace;
        this.cacheVersionKey = cacheVersionKey;
        this.lock = DPLockService.SERVICE.getLock(lockNamespace);
        this.consanguinityCache = FDLCacheServiceManager.getInstance().getCacheService().getCache(cacheNamespace, new TypeReference<Set<String>>() {
        });
        this.cacheVersion = FDLCacheServiceManager.getInstance().getCacheService().getCache(cacheVersionKey, new TypeReference<Long>() {
        });
        this.relationshipBuilder = relationshipBuilder;
    }

    /**
     * 根据数据库的血缘关系刷新缓存
     * 初始化时需要考虑是否是全新集群，在后面根据版本号是否一致，判断缓存是否重建
     */
    private void initConsanguinityCache() {
        lock.lock();
        try {
            // Read the shared version before rebuilding so the check below can tell whether the
            // cluster had a version at all.
            Long cacheVersion = this.cacheVersion.get(cacheVersionKey);
            handleLock.writeLock().lock();
            try {
                // Close and reopen the handle, then load the full relation map from the builder;
                // readers block on the read lock until this finishes.
                consanguinityCache.close();
                consanguinityCache = FDLCacheServiceManager.getInstance().getCacheService().getCache(cacheNamespace, new TypeReference<Set<String>>() {
                });
                consanguinityCache.setMany(relationshipBuilder.buildRelationship().getTaskRelationship());
            } finally {
                handleLock.writeLock().unlock();
            }
            // With no shared version, publish this node's counter. Otherwise adopt the shared one:
            // node at 5 and shared at 3 leaves the node at 3, so isVersionInvalid no longer sees
            // shared < node. Clearing shouldInit afterwards ends the forced rebuild.
            if (cacheVersion == null) {
                this.cacheVersion.set(cacheVersionKey, nodeVersion.get());
            } else {
                nodeVersion.set(cacheVersion);
            }
            shouldInit = false;
            LOGGER.info("Blood relationship cache initialization, related Key:[{}]", cacheNamespace);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 血缘关系变动后，更新当前节点和缓存中的版本号
     */
    private void upgradeChangeState() {
        // Any exception, including unboxing a missing shared value in the comparison, lands in the
        // catch and is not rethrown.
        boolean incremented = false;
        try {
            // Catch up first so the new version exceeds every value seen so far: node 4 and shared
            // 6 give node 6, then 7 is written to the cache.
            if (nodeVersion.get() < this.cacheVersion.get(cacheVersionKey)) {
                nodeVersion.set(this.cacheVersion.get(cacheVersionKey));
            }
            long newVersion = nodeVersion.incrementAndGet();
            incremented = true;
            this.cacheVersion.set(cacheVersionKey, newVersion);
        } catch (Exception e) {
            // Undo the local increment, if one was made, and force a rebuild on the next access.
            if (incremented) {
                nodeVersion.decrementAndGet();
            }
            shouldInit = true;
            DPLogger.getLogger().error("Upgrade change state failed!", e);
        }
    }


    /**
     * 判断当前节点的缓存否过期 true:过期  false:未过期
     * 缓存版本不存在、需要重新初始化或低于当前节点的版本时，当前节点的缓存过期 重建缓存
     *
     * @return boolean
     */
    private boolean isVersionInvalid() {
        Long cacheVersion = this.cacheVersion.get(cacheVersionKey);
        // Stale when the shared version is absent, a rebuild is flagged, or the shared version is
        // below this node's (shared 3, node 5). A shared version above this node's does not count
        // as stale.
        return cacheVersion == null || shouldInit || cacheVersion < nodeVersion.get();
    }

    @Override
    public Set<String> getSequenceWorkIdSet(String workId) {
        // Rebuild before taking the read lock, since initConsanguinityCache takes the write lock.
        if (isVersionInvalid()) {
            initConsanguinityCache();
        }
        handleLock.readLock().lock();
        try {
            return consanguinityCache.get(workId);
        } finally {
            handleLock.readLock().unlock();
        }
    }

    @Override
    public Set<String> getReverseWorkIdSet(String workId) {
        if (isVersionInvalid()) {
            initConsanguinityCache();
        }
        Set<String> reverseWorkIds = new HashSet<>();
        Map<String, Set<String>> consanguinityMap;
        handleLock.readLock().lock();
        try {
            // Copy the whole map under the read lock, then scan it unlocked; each entry whose set
            // contains workId adds its key, so the result is an empty set, not null, when nothing
            // matches.
            consanguinityMap = consanguinityCache.getAll();
        } finally {
            handleLock.readLock().unlock();
        }
        for (Map.Entry<String, Set<String>> entry : consanguinityMap.entrySet()) {
            if (entry.getValue().contains(workId)) {
                reverseWorkIds.add(entry.getKey());
            }
        }
        return reverseWorkIds;
    }

    @Override
    public void putConsanguinityRelation(String workId, Set<String> relations) {
        // A stale node does not write: the change is dropped, a rebuild is flagged, and no
        // exception reaches the caller.
        if (isVersionInvalid()) {
            LOGGER.error("The save failed.Because the blood relationship cache of the node in cluster mode has expired");
            this.shouldInit = true;
            return;
        }
        // Hold the cluster lock across the write and the version bump so the new version is
        // published together with the data.
        lock.lock();
        try {
            consanguinityCache.set(workId, relations);
            upgradeChangeState();
        } catch (Exception e) {
            // Flag a rebuild so the next read reloads from the builder, then rethrow wrapped with
            // the update error code.
            this.shouldInit = true;
            DPLogger.getLogger().error(String.format("Consanguinity relationship cache update failed, workId: %s", workId), e);
            throw FineDPException.asException(FDLConsanguinityErrorCode.FDL_CONSANGUINITY_UPDATE_ERROR, e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void putConsanguinityRelations(Map<String, Set<String>> relations) {
        if (isVersionInvalid()) {
            LOGGER.error("The save failed.Because the blood relationship cache of the node in cluster mode has expired");
            this.shouldInit = true;
            return;
        }
        lock.lock();
        try {
            // Same flow as the single-entry write, applied to every entry of the map in one
            // setMany call.
            consanguinityCache.setMany(relations);
            upgradeChangeState();
        } catch (Exception e) {
            this.shouldInit = true;
            DPLogger.getLogger().error("Consanguinity relationship cache update failed", e);
            throw FineDPException.asException(FDLConsanguinityErrorCode.FDL_CONSANGUINITY_UPDATE_ERROR, e);
        } finally {
            lock.unlock();
        }
    }

}
