/*
 * Steps upward over group positions from a start position, yielding an IndexGroupEntry for each;
 * the factory uses it when every group has rows.
 */
package com.solberix.booster.map;

import com.solberix.api.model.ColReadService;

class FullAscIterator implements DimensionIterator {
    protected ColReadService service;
    protected int cursorGroupIndex;
    protected int groupSize;

    FullAscIterator(ColReadService service, int startGroupIndex) {
        this.service = service;
        this.groupSize = service.groupSize();
        this.cursorGroupIndex = startGroupIndex;
    }

    @Override
    public boolean hasNext() {
        // Both bounds are checked, so a start of -1 or groupSize yields nothing, and the
        // descending subclass stops after position 0.
        return cursorGroupIndex >= 0 && cursorGroupIndex < groupSize;
    }

    @Override
    public GroupEntry next() {
        return new IndexGroupEntry(cursorGroupIndex++, service);
    }

    @Override
    public int countOfAll() {
        // Reports the column's total group count, not how many entries remain after the start.
        return groupSize;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
