/*
 * Returns a new FalseFilter on each call, so the built filter matches no rows.
 */
package com.solberix.spider.filter.lazy;

class FalseFilterBuilder implements SpiderFilterBuilder {

    @Override
    public SpiderFilter build() {
        return new FalseFilter();
    }
}
