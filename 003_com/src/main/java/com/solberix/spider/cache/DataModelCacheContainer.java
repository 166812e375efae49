/*
 * Adapts a BICache to typed DataModel storage keyed by BaseCriteria; both query and put wrap the
 * criteria in a SpiderCacheKeyWrapper tagged with this class's simple name, so the two must keep
 * building keys the same way for stored models to be found.
 */
package com.solberix.spider.cache;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.ehcache.CacheContainer;
import com.solberix.ehcache.factory.BICache;

class DataModelCacheContainer implements CacheContainer<BaseCriteria, DataModel> {

    private final static String TAG = DataModelCacheContainer.class.getSimpleName();

    private final BICache cache;

    DataModelCacheContainer(BICache cache) {
        this.cache = cache;
    }

    @Override
    public DataModel query(BaseCriteria baseCriteria) {
        return (DataModel) cache.get(new SpiderCacheKeyWrapper(baseCriteria, TAG));
    }

    @Override
    public void put(BaseCriteria baseCriteria, DataModel dataModel) {
        cache.put(new SpiderCacheKeyWrapper(baseCriteria, TAG), dataModel);
    }
}
