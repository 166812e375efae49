/*
 * Implements data-model caching for spider queries, indexed by the names of the tables a query
 * reads. Each call collects those names with CacheHitHelper and passes them to the shared spider
 * cache-hit service together with a key from this helper's builder. Caching applies only when the
 * service's global switch is on and the table yields at least one name. Both storage and lookup go
 * through the data-model cache wrapped by HashCacheWrapHelper, so entries written by putCache are
 * found by getDataFromCache.
 */
package com.solberix.selector.api.cache;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.ehcache.CacheKeyWrapper;
import com.solberix.ehcache.define.BICacheInfo;
import com.solberix.ehcache.factory.BICache;
import com.solberix.ehcache.factory.BICacheFactory;
import com.solberix.ehcache.hash.HashCacheWrapHelper;
import com.solberix.selector.api.DefaultSpiderCacheHitService;
import com.solberix.selector.api.SpiderCacheHitService;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class SpiderSqlCacheHelper implements SqlCacheHelper {

    private final CacheKeyWrapper.Builder keyWrapper = CacheKeyWrapper.create(cacheKeyTagSuppler());
    /**
     * Always the single default service instance, shared with anything else using it.
     */
    private final SpiderCacheHitService cacheHitService = DefaultSpiderCacheHitService.INSTANCE;

    @Override
    public void putCache(Table key, DataModel dataModel) {
        Object cacheKey = getCacheKey(key);
        List<String> tableNames = CacheHitHelper.getTableNames(key);
        // Table names serve as the identities, so entries for different tables with the same name
        // share the same grouping.
        cacheHitService.put(tableNames, getCache(), cacheKey, dataModel);
    }

    @Override
    public boolean canCache(Table table) {
        // Unlike the direct helper, there is no per-table check. The global switch plus a
        // non-empty name list decide cacheability.
        if (cacheHitService.isUseCache()) {
            List<String> tableNames = CacheHitHelper.getTableNames(table);
            if (!tableNames.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Optional<DataModel> getDataFromCache(Table table) {
        List<String> tableNames = CacheHitHelper.getTableNames(table);
        Object value = cacheHitService.get(tableNames, getCache(), getCacheKey(table));
        if (Objects.nonNull(value)) {
            // The cast relies on putCache having stored a DataModel under this key.
            return Optional.of((DataModel) value);
        }
        return Optional.empty();
    }

    @Override
    public Object getCacheKey(Object table) {
        return keyWrapper.create(table);
    }

    @Override
    public List<Object> getCacheKeys(Table table) {
        List<String> tableNames = CacheHitHelper.getTableNames(table);
        return cacheHitService.getKeys(tableNames);
    }


    /**
     * Wrapped again on every call. Put and get both use this method, so they always see the same
     * wrapped view of the cache.
     */
    private BICache getCache() {
        return HashCacheWrapHelper.wrap(BICacheFactory.getCache(BICacheInfo.DATAMODEL_CACHE));
    }
}
