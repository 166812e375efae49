/*
 * Keeps rows whose dictionary index lies in a range; each row costs one lookup of its dictionary
 * index, compared against the two stored bounds.
 */
package com.solberix.spider.filter.lazy;

import com.solberix.api.model.ColReadService;

class IndexBetweenFilter implements SpiderFilter {

    private final int minDicIndex;
    private final int maxDicIndex;
    private final ColReadService service;

    public IndexBetweenFilter(int min, int max, ColReadService service) {
        // Group indexes are translated to dictionary indexes once, up front.
        this.maxDicIndex = service.getDicIndexByGroupIndex(max);
        this.minDicIndex = service.getDicIndexByGroupIndex(min);
        this.service = service;
    }

    @Override
    public boolean match(int row) {
        int index = service.getDicIndexByRow(row);
        // Both ends are inclusive: with bounds mapped to 3 and 7, indexes 3 and 7 pass and 8 does
        // not.
        return minDicIndex <= index && index <= maxDicIndex;
    }
}
