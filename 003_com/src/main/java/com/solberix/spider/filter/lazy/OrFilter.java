/*
 * Matches a row when any child filter does; the list is copied to an array once, at construction.
 */
package com.solberix.spider.filter.lazy;

import java.util.List;

class OrFilter implements SpiderFilter {

    private final SpiderFilter[] filters;

    public OrFilter(List<SpiderFilter> filters) {
        this.filters = filters.toArray(new SpiderFilter[0]);
    }


    @Override
    public boolean match(int row) {
        // Returns on the first match; with no filters, no row matches.
        for (SpiderFilter filter : filters) {
            if (filter.match(row)) {
                return true;
            }
        }
        return false;
    }
}
