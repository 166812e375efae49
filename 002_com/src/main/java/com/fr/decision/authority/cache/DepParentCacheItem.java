/*
 * Caches, for each department-role id, the id of its parent department role, as one singleton
 * DecisionCacheItem built in start. A miss loads through DepartmentController, first from unWrap
 * on the authority context provider and, if that throws, from getDepartmentController. Both paths
 * share one private helper. invalidate drops the changed id and every child whose cached parent is
 * that id, and stop clears everything and restores the default refresh time.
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
import com.fr.stable.StringUtils;
import com.fr.tenant.util.TenantLoadingCache;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * 部门角色缓存, cache keyValue --> <childDepRoleId,parentDepRoleId>
 *
 */
public class DepParentCacheItem implements DecisionCacheItem<String, String> {
    /**
     * Read only by start, so set it through refreshAfterWriteTime before starting.
     */
    private Duration refreshAfterWriteTime = TenantLoadingCache.DEFAULT_CACHE_ACCESS_EXPIRE;
    /**
     * Null until start has run, so get, invalidate and estimatedSize need start first.
     */
    private LoadingCache<String, String> parentCache;

    private DepParentCacheItem() {
    }

    private static final class Holder {
        static final DepParentCacheItem INSTANCE = new DepParentCacheItem();
    }

    protected static DepParentCacheItem getInstance() {
        return DepParentCacheItem.Holder.INSTANCE;
    }

    protected DepParentCacheItem refreshAfterWriteTime(Duration refreshAfterWriteTime) {
        this.refreshAfterWriteTime = refreshAfterWriteTime;
        return this;
    }

    @Override
    public void start() throws Exception {
        // Holds at most 10000 child ids. After the refresh interval, an entry is reloaded on its
        // next access while the old value is still returned.
        parentCache = Caffeine.newBuilder()
                .maximumSize(10000L)
                .refreshAfterWrite(refreshAfterWriteTime)
                .build(new CacheLoader<String, String>() {
                    @Override
                    public @Nullable String load(@NonNull String depRoleId) throws Exception {
                        try {
                            return loadFromDatabase(depRoleId);
                        } catch (Exception e) {
                            // Second attempt with the other controller source. Its exception
                            // propagates to the caller of get.
                            return loadFromDatabaseWithNewSession(depRoleId);
                        }
                    }
                });
    }

    @Override
    public void stop() throws Exception {
        invalidateAll();
        parentCache.cleanUp();
        refreshAfterWriteTime = TenantLoadingCache.DEFAULT_CACHE_ACCESS_EXPIRE;
    }

    @Override
    public String get(String depRoleId) throws Exception {
        return parentCache.get(depRoleId);
    }

    @Override
    public void invalidateAll() throws Exception {
        parentCache.invalidateAll();
    }

    @Override
    public String loadFromDatabase(String depRoleId) throws Exception {
        AuthorityContextProvider authorityContextProvider = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider();
        DepartmentController departmentController = authorityContextProvider.unWrap(DepartmentController.class);
        return loadFromDatabase(depRoleId, departmentController);
    }

    @Override
    public String loadFromDatabaseWithNewSession(String depRoleId) throws Exception {
        AuthorityContextProvider authorityContextProvider = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider();
        DepartmentController departmentController = authorityContextProvider.getDepartmentController();
        // Differs from loadFromDatabase only in where the controller comes from, so the root check
        // and error logging in the helper apply to both.
        return loadFromDatabase(depRoleId, departmentController);
    }

    @Override
    public boolean invalidate(CacheInvalidateInfo invalidateInfo) throws Exception {
        String removedDepRoleId = invalidateInfo.getInvalidatedPrimaryId();
        parentCache.invalidate(removedDepRoleId);
        Set<String> linkedParentIds = new HashSet<>();
        // 找到并移除有关联removedKey的值
        parentCache.asMap().forEach((depRoleId, parentId) -> {
            // Example: with A -> P and B -> P cached, invalidating P also removes A and B, so
            // their parents are read again on the next get.
            if (StringUtils.equals(parentId, removedDepRoleId)) {
                linkedParentIds.add(depRoleId);
            }
        });
        // Removal happens after the scan finishes, not inside forEach.
        parentCache.invalidateAll(linkedParentIds);
        return true;
    }

    @Override
    public String linkedTableName() {
        return DepRoleEntity.class.getSimpleName();
    }

    @Override
    public long estimatedSize() {
        return parentCache.estimatedSize();
    }

    private String loadFromDatabase(String depRoleId, DepartmentController departmentController) throws Exception {
        // 根部门角色没有上级
        if (StringUtils.equals(depRoleId, "decision-dep-role-root")) {
            // The root is answered without a database call. It caches an empty string rather than
            // null, which a Caffeine loader would not store as an entry.
            return "";
        }
        try {
            return departmentController.getParentDepRoleId(depRoleId);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(
                    e,
                    "[Decision-Cache]: find dep role - {} from database fail, stop loading dep parent cache",
                    depRoleId);
            // Logged and rethrown, so the loader in start can try its second controller, or the
            // get fails if that was already the second try.
            throw e;
        }
    }
}
