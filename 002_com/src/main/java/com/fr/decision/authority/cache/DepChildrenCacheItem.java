/*
 * Caches, for each department-role id, the set of all its child department-role ids read through
 * DepartmentController, as one singleton DecisionCacheItem. refreshAfterWriteTime may be set
 * before start, which builds the Caffeine cache. After that, get loads on a miss, trying the
 * controller from unWrap first and one from getDepartmentController if that throws. invalidate
 * drops the changed id and every parent whose cached children contain it, and stop clears the
 * entries and restores the default refresh time.
 */
package com.fr.decision.authority.cache;

import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.monitor.cache.item.DecisionCacheItem;
import com.fr.decision.monitor.cache.sync.CacheInvalidateInfo;
import com.fr.essential.caffeine.cache.CacheLoader;
import com.fr.essential.caffeine.cache.Caffeine;
import com.fr.essential.caffeine.cache.LoadingCache;
import com.fr.essential.checkerframework.checker.nullness.qual.NonNull;
import com.fr.essential.checkerframework.checker.nullness.qual.Nullable;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.platform.scaffold.provider.db.AuthorityContextProvider;
import com.fr.tenant.util.TenantLoadingCache;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * 部门角色缓存, cache keyValue --> <parentDepRoleId,Set<childDepRoleId>>
 *
 */
public class DepChildrenCacheItem implements DecisionCacheItem<String, Set<String>> {
    /**
     * Read only in start, so a change made after start has no effect until the cache is built
     * again.
     */
    private Duration refreshAfterWriteTime = TenantLoadingCache.DEFAULT_CACHE_ACCESS_EXPIRE;
    /**
     * Null until start runs, so every other method needs start to have been called first.
     */
    private LoadingCache<String, Set<String>> childCache;

    private DepChildrenCacheItem() {
    }

    private static final class Holder {
        static final DepChildrenCacheItem INSTANCE = new DepChildrenCacheItem();
    }

    protected static DepChildrenCacheItem getInstance() {
        return DepChildrenCacheItem.Holder.INSTANCE;
    }

    protected DepChildrenCacheItem refreshAfterWriteTime(Duration refreshAfterWriteTime) {
        this.refreshAfterWriteTime = refreshAfterWriteTime;
        return this;
    }

    @Override
    public void start() throws Exception {
        // Holds at most 10000 parent keys. An entry older than the refresh interval is reloaded on
        // its next access, while the old value is still served.
        childCache = Caffeine.newBuilder()
                .maximumSize(10000L)
                .refreshAfterWrite(refreshAfterWriteTime)
                .build(new CacheLoader<String, Set<String>>() {
                    @Override
                    public @Nullable Set<String> load(@NonNull String depRoleId) throws Exception {
                        try {
                            return loadFromDatabase(depRoleId);
                        } catch (Exception e) {
                            // A second attempt goes through getDepartmentController. An exception
                            // from this attempt reaches the caller of get.
                            return loadFromDatabaseWithNewSession(depRoleId);
                        }
                    }
                });
    }

    @Override
    public Set<String> loadFromDatabase(String depRoleId) throws Exception {
        try {
            AuthorityContextProvider authorityContextProvider = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider();
            DepartmentController departmentController = authorityContextProvider.unWrap(DepartmentController.class);
            return departmentController.getAllChildIdsByDepRoleId(depRoleId);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e,"load dep parent - {} cache fail ", depRoleId);
            // Logged, then rethrown so the loader in start can fall back to the other controller.
            throw e;
        }
    }

    @Override
    public Set<String> loadFromDatabaseWithNewSession(String depRoleId) throws Exception {
        try {
            AuthorityContextProvider authorityContextProvider = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider();
            DepartmentController departmentController = authorityContextProvider.getDepartmentController();
            return departmentController.getAllChildIdsByDepRoleId(depRoleId);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e,"load dep parent - {} cache fail ", depRoleId);
            throw e;
        }
    }

    @Override
    public boolean invalidate(CacheInvalidateInfo invalidateInfo) throws Exception {
        String removedDepRoleId = invalidateInfo.getInvalidatedPrimaryId();
        childCache.invalidate(removedDepRoleId);
        Set<String> needRemovedKeys = new HashSet<>();
        // 找到并移除有关联removedKey的值
        childCache.asMap().forEach((parentId, childIds) -> {
            // A parent is dropped when its cached child set contains the removed id. For example,
            // entry P -> {A, B} is invalidated when A changes, so P's set is reloaded on the next
            // get.
            if (childIds.contains(removedDepRoleId)) {
                needRemovedKeys.add(parentId);
            }
        });
        // Keys are collected first and removed after the scan instead of inside forEach.
        childCache.invalidateAll(needRemovedKeys);
        return true;
    }

    @Override
    public void invalidateAll() throws Exception {
        childCache.invalidateAll();
    }

    @Override
    public Set<String> get(String depRoleId) throws Exception {
        return childCache.get(depRoleId);
    }

    @Override
    public void stop() throws Exception {
        // Clears all entries and runs pending maintenance. The next start builds a new cache with
        // the default interval unless refreshAfterWriteTime is set again.
        invalidateAll();
        childCache.cleanUp();
        refreshAfterWriteTime = TenantLoadingCache.DEFAULT_CACHE_ACCESS_EXPIRE;
    }

    @Override
    public String linkedTableName() {
        return DepRoleEntity.class.getSimpleName();
    }

    @Override
    public long estimatedSize() {
        return childCache.estimatedSize();
    }
}
