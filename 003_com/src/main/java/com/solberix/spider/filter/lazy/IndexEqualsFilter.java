/*
 * Matches rows whose dictionary index equals the one mapped from a single group index in the
 * constructor; each row then needs only one lookup.
 */
package com.solberix.spider.filter.lazy;

import com.solberix.api.model.ColReadService;

class IndexEqualsFilter implements SpiderFilter {

    private final int dicIndex;
    private final ColReadService service;

    public IndexEqualsFilter(int index, ColReadService service) {
        this.dicIndex = service.getDicIndexByGroupIndex(index);
        this.service = service;
    }

    @Override
    public boolean match(int row) {
        return this.dicIndex == service.getDicIndexByRow(row);
    }
}
