/*
 * Builder whose every build call returns a new accept-all TrueFilter.
 */
package com.solberix.spider.filter.lazy;

class TrueFilterBuilder implements SpiderFilterBuilder {
    @Override
    public SpiderFilter build() {
        return new TrueFilter();
    }
}
