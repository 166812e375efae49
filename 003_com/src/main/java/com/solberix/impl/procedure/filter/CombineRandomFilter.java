package com.solberix.impl.procedure.filter;

import com.solberix.api.model.DataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Several filters joined by AND or OR, tested in order and stopping at the first deciding one.
 * With no filters, AND passes every row and OR none.
 */
public class CombineRandomFilter implements RandomFilter {

    private final List<RandomFilter> filters;
    private final boolean or;

    public CombineRandomFilter(List<RandomFilter> filters, boolean or) {
        this.filters = filters == null ? new ArrayList<>() : new ArrayList<>(filters);
        this.or = or;
    }

    public List<RandomFilter> getFilters() {
        return Collections.unmodifiableList(filters);
    }

    public boolean isOr() {
        return or;
    }

    @Override
    public boolean match(DataModel dataModel, int row) {
        for (RandomFilter filter : filters) {
            if (filter.match(dataModel, row) == or) {
                return or;
            }
        }
        return !or;
    }
}
