/*
 * Combines child row filters into one AND or OR test, with the mode fixed at construction. A null
 * or empty child list matches every row.
 */
package com.solberix.adapt.polars.impl.write.filter;

import com.solberix.utils.CollectionUtils;

import java.util.List;

public class CombineStreamFilter implements StreamFilter {

    private List<StreamFilter> filters;

    private boolean isOr;


    @Override
    public boolean match(Object[] rowValue) {
        if (CollectionUtils.isEmpty(filters)) {
            return true;
        }
        if (isOr) {
            return orMatch(rowValue);
        }
        return andMatch(rowValue);
    }

    /**
     * Returns false at the first child that fails, so the children after it are never called.
     */
    private boolean andMatch(Object[] rowValue) {
        boolean isMatch = true;
        for (StreamFilter filter : filters) {
            isMatch = isMatch && filter.match(rowValue);
            if (!isMatch) {
                return isMatch;
            }
        }
        return isMatch;
    }


    /**
     * Once a child matches, the || short-circuit stops calling the remaining children, though the
     * loop still runs to the end of the list.
     */
    private boolean orMatch(Object[] rowValue) {
        boolean isMatch = false;
        for (StreamFilter filter : filters) {
            isMatch = isMatch || filter.match(rowValue);
        }
        return isMatch;
    }

    public CombineStreamFilter(List<StreamFilter> filters, boolean isOr) {
        this.filters = filters;
        this.isOr = isOr;
    }
}
