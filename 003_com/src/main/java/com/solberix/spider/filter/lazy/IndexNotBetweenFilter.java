/*
 * Complement of the inclusive range check: a row passes when its dictionary index is below the
 * mapped min or above the mapped max.
 */
package com.solberix.spider.filter.lazy;

import com.solberix.api.model.ColReadService;

class IndexNotBetweenFilter implements SpiderFilter {

    private final int min;
    private final int max;
    private final ColReadService service;

    public IndexNotBetweenFilter(int min, int max, ColReadService service) {
        this.min = service.getDicIndexByGroupIndex(min);
        this.max = service.getDicIndexByGroupIndex(max);
        this.service = service;
    }

    @Override
    public boolean match(int row) {
        int index = service.getDicIndexByRow(row);
        // With bounds mapped to 3 and 7, indexes 2 and 8 pass, while 3 through 7 fail.
        return index < min || index > max;
    }
}
