/*
 * Contract for a source-specific data-model cache helper: check cacheability, store and fetch
 * results, build a cache key for a table, and list existing keys for super-query matching.
 */
package com.solberix.selector.api.cache;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.ehcache.CacheKeyTag;
import com.solberix.ehcache.CacheKeyTagSupplier;

import java.util.List;
import java.util.Optional;

public interface SqlCacheHelper {

    void putCache(Table key, DataModel dataModel);

    boolean canCache(Table table);

    Optional<DataModel> getDataFromCache(Table table);


    /**
     * Both helpers feed this tag into CacheKeyWrapper.create, so their keys carry the
     * DirectBaseCriteria tag unless an implementation overrides it.
     */
    default CacheKeyTagSupplier cacheKeyTagSuppler() {
        return CacheKeyTag.DirectBaseCriteria;
    }

    Object getCacheKey(Object table);

    List<Object> getCacheKeys(Table table);
}
