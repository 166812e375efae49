/*
 * Passes every row whose dictionary index differs from the one mapped from the given group index;
 * that mapping runs once, in the constructor.
 */
package com.solberix.spider.filter.lazy;

import com.solberix.api.model.ColReadService;

class IndexNotEqualsFilter implements SpiderFilter {

    private final int index;
    private final ColReadService service;

    public IndexNotEqualsFilter(int index, ColReadService service) {
        this.index = service.getDicIndexByGroupIndex(index);
        this.service = service;
    }

    @Override
    public boolean match(int row) {
        return this.index != service.getDicIndexByRow(row);
    }
}
