/*
 * Fronts two cache items, one for a department role's parent id and one for its descendant ids.
 * Reads start both items on first use under a lock. Invalidation does nothing before that first
 * start, and stop clears the flag so that the next read starts the items again.
 */
package com.fr.decision.authority.cache;

import com.fr.decision.monitor.cache.item.DecisionCacheItem;
import com.fr.decision.monitor.cache.sync.CacheInvalidateInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 部门职位树的缓存: 上级部门职位和全部下级部门职位
 */
public class DepTreeScene {

    private volatile boolean started;

    /**
     * started turns true only after both items start; if the second start throws, the flag stays
     * false, so the next call starts the first item again.
     */
    private synchronized void ensureStarted() throws Exception {
        if (!started) {
            DepParentCacheItem.getInstance().start();
            DepChildrenCacheItem.getInstance().start();
            started = true;
        }
    }

    /**
     * @return 上级部门职位id
     */
    public String getDepParentId(String depRoleId) throws Exception {
        ensureStarted();
        return DepParentCacheItem.getInstance().get(depRoleId);
    }

    /**
     * @return 全部下级部门职位id
     */
    public Set<String> getDepChildrenIds(String depRoleId) throws Exception {
        ensureStarted();
        return DepChildrenCacheItem.getInstance().get(depRoleId);
    }

    /**
     * 部门职位变化后使相关缓存失效
     */
    public void invalidate(String depRoleId) throws Exception {
        // Not synchronized; reads the volatile flag and builds one info object from the parent
        // item's table name for both items.
        if (!started) {
            return;
        }
        CacheInvalidateInfo info = new CacheInvalidateInfo(DepParentCacheItem.getInstance().linkedTableName(), depRoleId);
        for (DecisionCacheItem<?, ?> item : items()) {
            item.invalidate(info);
        }
    }

    public synchronized void invalidateAll() throws Exception {
        if (started) {
            for (DecisionCacheItem<?, ?> item : items()) {
                item.invalidateAll();
            }
        }
    }

    public synchronized void stop() throws Exception {
        if (started) {
            for (DecisionCacheItem<?, ?> item : items()) {
                item.stop();
            }
            started = false;
        }
    }

    private static List<DecisionCacheItem<?, ?>> items() {
        // Builds a new list on each call from the two singleton items.
        return Arrays.asList(DepParentCacheItem.getInstance(), DepChildrenCacheItem.getInstance());
    }
}
