/*
 * Holds two filters for a query, a group value index over rows and a row filter. Each is built by
 * its supplier on the first request and reused after that.
 */
package com.solberix.spider.algorithm.context;

import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.spider.filter.lazy.SpiderFilter;

import java.util.function.Supplier;

public final class Where {
    private final Supplier<GroupValueIndex> fullSupplier;
    private final Supplier<SpiderFilter> rowSupplier;
    private GroupValueIndex groupValueIndex;
    private SpiderFilter filter;

    public Where(Supplier<GroupValueIndex> fullSupplier, Supplier<SpiderFilter> rowSupplier) {
        this.fullSupplier = fullSupplier;
        this.rowSupplier = rowSupplier;
    }

    public GroupValueIndex getGroupValueIndex() {
        // If the supplier returns null, it is called again on the next request.
        if (groupValueIndex == null) {
            this.groupValueIndex = fullSupplier.get();
        }
        return groupValueIndex;
    }

    public SpiderFilter getFilter() {
        if (filter == null) {
            this.filter = rowSupplier.get();
        }
        return filter;
    }
}
