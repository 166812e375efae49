/*
 * Paged cache for group trees, stored in the page cache. Whether to bypass it depends on the Y
 * axis alone.
 */
package com.solberix.direct.impl.hyper.procedure.cache;

import com.solberix.api.model.Tree;
import com.solberix.direct.impl.tree.page.utils.PageUtils;
import com.solberix.ehcache.CacheKeyTag;
import com.solberix.ehcache.CacheKeyTagSupplier;
import com.solberix.ehcache.define.BICacheInfo;
import com.solberix.ehcache.factory.BICacheFactory;
import com.solberix.selector.api.cache.control.TrafficControl;
import com.solberix.selector.api.cache.control.TrafficControlFactory;
import com.solberix.selector.api.hyper.HyperCriteria;

public class GroupPagingCacheProcedure extends AbstractPagingCacheProcedure<Tree> {

    /**
     * Static, so one traffic control is shared by all instances of this class.
     */
    private static TrafficControl trafficControl = TrafficControlFactory.create();

    public GroupPagingCacheProcedure() {
        super(BICacheFactory.getCache(BICacheInfo.PAGE_CACHE));
    }

    @Override
    protected boolean needNotPage(HyperCriteria hyperCriteria) {
        // Only the Y page info is consulted; X page info has no effect on whether the cache is
        // used.
        return PageUtils.needNotPage(hyperCriteria.getProperty().getYPageInfo());
    }

    @Override
    protected CacheKeyTagSupplier cacheKeyTagSuppler() {
        return CacheKeyTag.GroupPagingCacheProcedure;
    }

    @Override
    public TrafficControl getTrafficControl() {
        return trafficControl;
    }
}
