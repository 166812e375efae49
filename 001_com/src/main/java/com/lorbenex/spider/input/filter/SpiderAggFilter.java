/*
 * Combines two GviFilters by intersecting their indexes once, on first use, and serves copies of
 * the cached result. The same combined index acts as the mark for notDeleteRows, so batch counts
 * reflect both filters.
 */
package com.lorbenex.spider.input.filter;

import com.solberix.base.gvi.GroupValueIndex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpiderAggFilter extends AbsFilter {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderAggFilter.class);
    /**
     * Null until the first filter() call, then holds the auth-and-agg intersection for the life of
     * this object.
     */
    private GroupValueIndex filter;
    //字段权限的filter
    private final GviFilter authGvi;
    private final GviFilter aggFilter;

    public SpiderAggFilter(GviFilter aggFilter, GviFilter authGvi) {
        this.authGvi = authGvi;
        this.aggFilter = aggFilter;
    }

    @Override
    public boolean match() {
        return true;
    }

    @Override
    protected GroupValueIndex getMarkGVI() {
        return filter();
    }

    @Override
    public int filterSize() {
        return filter().count();
    }

    @Override
    public boolean isEmpty() {
        return filter().isEmpty();
    }

    @Override
    public boolean isFull() {
        return filter().isFull();
    }

    @Override
    public GroupValueIndex filter() {
        if (filter == null) {
            long start = System.currentTimeMillis();
            // Both source filters are evaluated at this point, so any cost or failure they have
            // surfaces on the first access.
            filter = authGvi.filter().and(aggFilter.filter());
            LOGGER.info("create gvi cost {} ms", System.currentTimeMillis() - start);
        }
        // Callers receive a copy, so the cached index stays the same whatever they do with it.
        return filter.clone();
    }
}
