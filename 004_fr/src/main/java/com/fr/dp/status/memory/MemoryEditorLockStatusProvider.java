/*
 * Standalone counterpart of the cluster editor lock provider. It keeps lock status in the cache
 * named FDL_EDITOR_LOCK_CACHE and, on unlock, calls the injected listener directly in the same
 * process instead of publishing a message. With one node there is no shared clear counter.
 */
package com.fr.dp.status.memory;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.service.FDLCacheServiceManager;
import com.fr.dp.domain.ItemLockStatusEntity;
import com.fr.dp.domain.ResourceLockKey;
import com.fr.dp.status.spi.ItemLockStatusListener;
import com.fr.dp.status.spi.ItemLockStatusProvider;
import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.context.annotation.DependsOn;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Map;

@Repository
@Conditional(StandaloneLoadCondition.class)
@DependsOn("cacheServiceManager")
public class MemoryEditorLockStatusProvider implements ItemLockStatusProvider {

    private final FDLCache<ResourceLockKey, ItemLockStatusEntity> fdlEditorLockCache;

    @Autowired
    private ItemLockStatusListener listener;

    public MemoryEditorLockStatusProvider(){
        String EDITOR_LOCK_CACHE_NAMESPACE="FDL_EDITOR_LOCK_CACHE";
        this.fdlEditorLockCache = FDLCacheServiceManager.getInstance().getCacheService().getCache(EDITOR_LOCK_CACHE_NAMESPACE,new TypeReference<ItemLockStatusEntity>() {}, new TypeReference<ResourceLockKey>() {});
    }

    @Override
    public void put(ResourceLockKey key,ItemLockStatusEntity value) {
        fdlEditorLockCache.set(key,value);
    }

    @Override
    public ItemLockStatusEntity get(ResourceLockKey key) {
        return fdlEditorLockCache.get(key);
    }

    @Override
    public Map<ResourceLockKey, ItemLockStatusEntity> getAll() {
        return fdlEditorLockCache.getAll();
    }

    @Override
    public void unlock(ResourceLockKey key,ItemLockStatusEntity value) {
        fdlEditorLockCache.set(key,value);
        // The status is written first, then the listener runs synchronously on the calling thread.
        listener.onStatusChange(key);
    }

    /**
     * With no shared counter to compare against, a clear is always reported as needed.
     */
    @Override
    public boolean needClearInvalidCache() {
        return true;
    }

    /**
     * Nothing to record, since no other node tracks clear counts.
     */
    @Override
    public void updateClearCountIndex() {

    }
}
