/*
 * Tests each row's dictionary index for membership in a hash set of dictionary indexes.
 */
package com.solberix.spider.filter.lazy;

import com.solberix.api.model.ColReadService;
import com.solberix.spider.algorithm.function.summary.jpcollection.impl.hash.UpdatableIntHashSet;

class MultiIndexFilter implements SpiderFilter {

    private final UpdatableIntHashSet set;
    private final ColReadService service;

    public MultiIndexFilter(UpdatableIntHashSet set, ColReadService service) {
        // The set is stored by reference, not copied, so changes made to it elsewhere change which
        // rows match.
        this.set = set;
        this.service = service;
    }

    @Override
    public boolean match(int row) {
        return set.contains(service.getDicIndexByRow(row));
    }
}
