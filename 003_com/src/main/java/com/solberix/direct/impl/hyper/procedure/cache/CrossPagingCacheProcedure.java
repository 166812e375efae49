/*
 * Paged cache for cross results, stored in the page cache. The cache is skipped only when neither
 * axis needs paging.
 */
package com.solberix.direct.impl.hyper.procedure.cache;

import com.solberix.api.model.Cross;
import com.solberix.api.model.Tree;
import com.solberix.direct.impl.tree.page.utils.PageUtils;
import com.solberix.ehcache.CacheKeyTag;
import com.solberix.ehcache.CacheKeyTagSupplier;
import com.solberix.ehcache.define.BICacheInfo;
import com.solberix.ehcache.factory.BICacheFactory;
import com.solberix.selector.api.cache.control.TrafficControl;
import com.solberix.selector.api.cache.control.TrafficControlFactory;
import com.solberix.selector.api.hyper.HyperCriteria;

public class CrossPagingCacheProcedure extends AbstractPagingCacheProcedure<Cross<? extends Tree>> {

    /**
     * Static, so all instances of this class share one traffic control.
     */
    private static TrafficControl trafficControl = TrafficControlFactory.create();

    public CrossPagingCacheProcedure() {
        super(BICacheFactory.getCache(BICacheInfo.PAGE_CACHE));
    }

    @Override
    protected boolean needNotPage(HyperCriteria biCriteria) {
        // Returns true only when both the X and Y page info need no paging. If either axis pages,
        // the cache is used.
        return PageUtils.needNotPage(biCriteria.getProperty().getXPageInfo()) &&
                PageUtils.needNotPage(biCriteria.getProperty().getYPageInfo());
    }

    @Override
    protected CacheKeyTagSupplier cacheKeyTagSuppler() {
        return CacheKeyTag.CrossPagingCacheProcedure;
    }

    @Override
    public TrafficControl getTrafficControl() {
        return trafficControl;
    }
}
