/*
 * Yields exactly one group entry holding a single row, for a group whose count is one. It is
 * always ready and reports a total of 1.
 */
package com.solberix.booster.map;

import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;

class SingleIterator implements DimensionIterator {
    private ColReadService service;
    private int groupIndex;
    private int row;
    private boolean hasRead;

    SingleIterator(ColReadService service, int groupIndex, int row) {
        this.service = service;
        this.groupIndex = groupIndex;
        this.row = row;
        this.hasRead = false;
    }

    @Override
    public boolean hasNext() {
        // Becomes false after the first next().
        return !hasRead;
    }

    @Override
    public GroupEntry next() {
        // next itself does not check hasRead, so callers must consult hasNext first.
        hasRead = true;
        return new GVIGroupEntry(groupIndex, service, IntList.asList(new int[]{row}));
    }

    @Override
    public int countOfAll() {
        return 1;
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
