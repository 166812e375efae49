/*
 * Caches CrossTab results in the tree cache, keyed by the criteria after two HyperTableCacheHelper
 * normalizations. On every pass, whether hit or miss, it records the original data model's row and
 * column counts.
 */
package com.solberix.direct.impl.hyper.procedure.cache;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.CrossTab;
import com.solberix.api.perform.PerformRecord;
import com.solberix.direct.impl.hyper.procedure.cache.impl.HyperTableCacheHelper;
import com.solberix.ehcache.CacheKeyTag;
import com.solberix.ehcache.CacheKeyTagSupplier;
import com.solberix.ehcache.define.BICacheInfo;
import com.solberix.ehcache.factory.BICacheFactory;
import com.solberix.selector.api.cache.control.TrafficControl;
import com.solberix.selector.api.cache.control.TrafficControlFactory;
import com.solberix.selector.api.hyper.HyperCriteria;

public class CrossCacheProcedure extends AbstractCacheProcedure<HyperCriteria, CrossTab> {
    /**
     * Static, so every instance of this class shares one traffic control. That control is separate
     * from the ones used by the other procedure classes.
     */
    private static TrafficControl trafficControl = TrafficControlFactory.create();

    public CrossCacheProcedure() {
        super(BICacheFactory.getCache(BICacheInfo.TREE_CACHE));
    }

    @Override
    protected Table getSourceTable(HyperCriteria biCriteria) {
        return biCriteria.getTable();
    }

    @Override
    protected CacheKeyTagSupplier cacheKeyTagSuppler() {
        return CacheKeyTag.CrossCacheProcedure;
    }

    @Override
    protected HyperCriteria getCacheKey(HyperCriteria biCriteria) {
        // Page info is stripped first, and the result is then passed through
        // getActualOrderCriteria. Requests that differ only in what these helpers normalize map to
        // the same entry.
        return HyperTableCacheHelper.getActualOrderCriteria(HyperTableCacheHelper.getNoPageInfoCriteria(biCriteria));
    }

    @Override
    public TrafficControl getTrafficControl() {
        return trafficControl;
    }

    @Override
    protected int getCacheHitType() {
        // Returns 2, the tree-cache hit type shared with GroupCacheProcedure and
        // StringCacheProcedure.
        return 2;
    }

    @Override
    protected void recordCacheData(CrossTab crossTab, PerformRecord record) {
        // The counts come from getOriginDataModel() rather than from the CrossTab itself.
        record.setDataModelRow(crossTab.getOriginDataModel().getRowSize());
        record.setDataModelCol(crossTab.getOriginDataModel().getColumnSize());
    }
}
