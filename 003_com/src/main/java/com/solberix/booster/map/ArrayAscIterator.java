/*
 * Walks group indexes upward from a starting cursor and yields only those groups whose dictionary
 * index is in the bitmap.
 */
package com.solberix.booster.map;

import com.solberix.api.model.ColReadService;
import com.solberix.base.roaringbitmap.RoaringBitmap;

class ArrayAscIterator implements DimensionIterator {
    protected ColReadService service;
    protected RoaringBitmap bitmap;
    protected int cursorGroupIndex;
    protected int countOfAll;
    protected int groupSize;

    ArrayAscIterator(ColReadService service, RoaringBitmap bitmap, int cursorGroupIndex) {
        this.service = service;
        this.bitmap = bitmap;
        this.cursorGroupIndex = cursorGroupIndex;
        // The total is the bitmap cardinality, fixed when the iterator is built.
        this.countOfAll = bitmap.getCardinality();
        this.groupSize = service.groupSize();
    }

    @Override
    public boolean hasNext() {
        // hasNext is what moves the cursor past groups whose dictionary index is absent, so next
        // must only follow a true hasNext. Example: with groupSize 5, cursor 0 and only groups 2
        // and 4 in the bitmap, hasNext stops at 2, next returns 2 and leaves the cursor at 3, and
        // the following hasNext stops at 4.
        while (cursorGroupIndex >= 0
                && cursorGroupIndex < groupSize
                && !bitmap.contains(service.getDicIndexByGroupIndex(cursorGroupIndex))) {
            cursorGroupIndex++;
        }
        return cursorGroupIndex >= 0 && cursorGroupIndex < groupSize;
    }

    @Override
    public GroupEntry next() {
        return new IndexGroupEntry(cursorGroupIndex++, service);
    }

    @Override
    public int countOfAll() {
        return countOfAll;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
