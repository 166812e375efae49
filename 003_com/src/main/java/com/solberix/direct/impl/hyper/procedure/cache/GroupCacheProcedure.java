/*
 * Caches DataModelTree group results in the tree cache, under the same page-stripped and
 * order-normalized key that CrossCacheProcedure uses. It records the tree's size and column count
 * as the row and column figures.
 */
package com.solberix.direct.impl.hyper.procedure.cache;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModelTree;
import com.solberix.api.perform.PerformRecord;
import com.solberix.direct.impl.hyper.procedure.cache.impl.HyperTableCacheHelper;
import com.solberix.ehcache.CacheKeyTag;
import com.solberix.ehcache.CacheKeyTagSupplier;
import com.solberix.ehcache.define.BICacheInfo;
import com.solberix.ehcache.factory.BICacheFactory;
import com.solberix.selector.api.cache.control.TrafficControl;
import com.solberix.selector.api.cache.control.TrafficControlFactory;
import com.solberix.selector.api.hyper.HyperCriteria;

public class GroupCacheProcedure extends AbstractCacheProcedure<HyperCriteria,DataModelTree> {

    /**
     * Static, shared by every instance of this class and separate from the other procedures'
     * controls.
     */
    private static TrafficControl trafficControl = TrafficControlFactory.create();

    public GroupCacheProcedure() {
        super(BICacheFactory.getCache(BICacheInfo.TREE_CACHE));
    }

    @Override
    protected Table getSourceTable(HyperCriteria biCriteria) {
        return biCriteria.getTable();
    }

    @Override
    protected CacheKeyTagSupplier cacheKeyTagSuppler() {
        return CacheKeyTag.GroupCacheProcedure;
    }

    @Override
    protected HyperCriteria getCacheKey(HyperCriteria biCriteria) {
        // Page info is stripped before the order normalization, so different pages of one query
        // resolve to one entry.
        return HyperTableCacheHelper.getActualOrderCriteria(HyperTableCacheHelper.getNoPageInfoCriteria(biCriteria));
    }

    @Override
    public TrafficControl getTrafficControl() {
        return trafficControl;
    }

    @Override
    protected int getCacheHitType() {
        // Returns 2, marking a tree-cache hit as opposed to the page-cache value of 1.
        return 2;
    }

    @Override
    protected void recordCacheData(DataModelTree dataModelTree, PerformRecord record) {
        // getSize() is recorded as the row count and getColumn() as the column count.
        record.setDataModelRow(dataModelTree.getSize());
        record.setDataModelCol(dataModelTree.getColumn());
    }
}
