/*
 * Rejects every row, whatever index is passed.
 */
package com.solberix.spider.filter.lazy;

class FalseFilter implements SpiderFilter {

    @Override
    public boolean match(int row) {
        return false;
    }
}
