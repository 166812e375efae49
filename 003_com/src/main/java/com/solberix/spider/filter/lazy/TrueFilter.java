/*
 * Filter that accepts every row, whatever index is passed.
 */
package com.solberix.spider.filter.lazy;

class TrueFilter implements SpiderFilter {
    @Override
    public boolean match(int row) {
        return true;
    }
}
