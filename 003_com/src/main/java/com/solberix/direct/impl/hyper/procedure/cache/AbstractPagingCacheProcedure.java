/*
 * Base for caches whose key ignores paging. Page-position status is cleared from the X and Y page
 * info, so requests for different pages of the same query share one cached result.
 */
package com.solberix.direct.impl.hyper.procedure.cache;

import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.criterion.Table;
import com.solberix.api.perform.PerformRecord;
import com.solberix.ehcache.factory.BICache;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.propety.HyperCriteriaProperty;

abstract class AbstractPagingCacheProcedure<T> extends AbstractCacheProcedure<HyperCriteria, T> {

    public AbstractPagingCacheProcedure(BICache cache) {
        super(cache);
    }

    @Override
    protected boolean isUseCache(HyperCriteria biCriteria) {
        // A request that needs no paging, as judged by the subclass, bypasses the cache and goes
        // straight to next.
        return super.isUseCache(biCriteria) && !needNotPage(biCriteria);
    }

    @Override
    protected Table getSourceTable(HyperCriteria biCriteria) {
        return biCriteria.getTable();
    }

    @Override
    protected HyperCriteria getCacheKey(HyperCriteria biCriteria) {
        // Builds a copy of the property in which each page info is replaced by its
        // clearCacheStatus() result, then wraps it in a new criteria object. A null page info
        // stays null.
        HyperCriteriaProperty propety = biCriteria.getProperty();

        //去掉所有的分页信息
        HyperCriteriaProperty noPage = new HyperCriteriaProperty.Builder(propety)
                .setXPageInfo(clear(propety.getXPageInfo()))
                .setYPageInfo(clear(propety.getYPageInfo()))
                .build();
        return new HyperCriteriaBuilder(biCriteria).setPropety(noPage).build();
    }

    protected abstract boolean needNotPage(HyperCriteria biCriteria);

    private PageInfo clear(PageInfo info) {
        return info == null ? null : info.clearCacheStatus();
    }

    @Override
    protected int getCacheHitType() {
        // Returns 1 to mark page-cache hits, while the tree-cache procedures report 2.
        return 1;
    }

    /**
     * No row or column sizes are recorded for paged results.
     */
    @Override
    protected void recordCacheData(T t, PerformRecord record) {

    }

}
