/*
 * Negates another filter row by row, passing exactly the rows the wrapped filter rejects.
 */
package com.solberix.spider.filter.lazy;

class OppositeFilter implements SpiderFilter {

    private final SpiderFilter filter;

    public OppositeFilter(SpiderFilter filter) {
        this.filter = filter;
    }

    @Override
    public boolean match(int row) {
        return !filter.match(row);
    }
}
