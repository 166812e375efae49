/*
 * Matches a row only when every child filter does; the list is copied to an array once, at
 * construction.
 */
package com.solberix.spider.filter.lazy;

import java.util.List;

class AndFilter implements SpiderFilter {

    private final SpiderFilter[] filters;

    public AndFilter(List<SpiderFilter> filters) {
        this.filters = filters.toArray(new SpiderFilter[0]);
    }

    @Override
    public boolean match(int row) {
        // Stops at the first filter that rejects the row; with no filters, every row matches.
        for (SpiderFilter filter : filters) {
            if (!filter.match(row)) {
                return false;
            }
        }
        return true;
    }
}
