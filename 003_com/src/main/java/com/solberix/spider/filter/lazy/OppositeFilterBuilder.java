/*
 * Builds the wrapped builder's filter and wraps it in an OppositeFilter, so each build call yields
 * a new negated filter.
 */
package com.solberix.spider.filter.lazy;

class OppositeFilterBuilder implements SpiderFilterBuilder {

    private final SpiderFilterBuilder helper;

    public OppositeFilterBuilder(SpiderFilterBuilder helper) {
        this.helper = helper;
    }

    @Override
    public SpiderFilter build() {
        return new OppositeFilter(helper.build());
    }
}
