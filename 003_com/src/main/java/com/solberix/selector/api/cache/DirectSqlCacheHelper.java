/*
 * Implements data-model caching for direct-connection queries, indexed by the ids of the tables a
 * query reads. Each call collects those ids with CacheHitHelper and hands them, together with a
 * wrapped cache key, to the direct cache-hit service obtained from its factory. Values are stored
 * in and read from the shared data-model cache.
 */
package com.solberix.selector.api.cache;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.ehcache.CacheKeyWrapper;
import com.solberix.ehcache.define.BICacheInfo;
import com.solberix.ehcache.factory.BICacheFactory;
import com.solberix.selector.api.DirectCacheHitService;
import com.solberix.selector.api.DirectCacheHitServiceFactory;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class DirectSqlCacheHelper implements SqlCacheHelper {

    /**
     * One key builder per helper, tagged through the interface default, so every key this helper
     * produces is wrapped the same way.
     */
    private final CacheKeyWrapper.Builder keyWrapper = CacheKeyWrapper.create(cacheKeyTagSuppler());

    @Override
    public void putCache(Table key, DataModel dataModel) {
        Object cacheKey = getCacheKey(key);
        List<String> tableIds = CacheHitHelper.getTableIds(key);
        getCacheHitService().put(tableIds, BICacheFactory.getCache(BICacheInfo.DATAMODEL_CACHE), cacheKey, dataModel);
    }

    @Override
    public boolean canCache(Table table) {
        List<String> tableIds = CacheHitHelper.getTableIds(table);
        // allMatch on an empty list is true, so a table with no ids, or only null ids, is never
        // cached.
        if (tableIds.stream().allMatch(Objects::isNull)) {
            return false;
        }
        // Otherwise the service decides per table-id list whether caching applies.
        return getCacheHitService().isUseCache(tableIds);
    }

    @Override
    public Optional<DataModel> getDataFromCache(Table table) {
        List<String> tableIds = CacheHitHelper.getTableIds(table);

        Object value = getCacheHitService().get(tableIds, BICacheFactory.getCache(BICacheInfo.DATAMODEL_CACHE), getCacheKey(table));
        if (Objects.nonNull(value)) {

            // Anything stored under this key was put there by putCache as a DataModel, so the cast
            // relies on that.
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
        List<String> tableIds = CacheHitHelper.getTableIds(table);
        return getCacheHitService().getKeys(tableIds);
    }

    /**
     * Resolved on every call instead of being held in a field, so the helper always uses the
     * factory's current service.
     */
    private DirectCacheHitService getCacheHitService() {
        return DirectCacheHitServiceFactory.INSTANCE.service();
    }
}
