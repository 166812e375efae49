/*
 * Same bitmap filtering as the ascending iterator, but the cursor moves downward through group
 * indexes.
 */
package com.solberix.booster.map;

import com.solberix.api.model.ColReadService;
import com.solberix.base.roaringbitmap.RoaringBitmap;

class ArrayDescIterator extends ArrayAscIterator {

    ArrayDescIterator(ColReadService service,
                                      RoaringBitmap bitmap,
                                      int cursorGroupIndex) {
        super(service, bitmap, cursorGroupIndex);
    }

    @Override
    public boolean hasNext() {
        // Skips downward over groups absent from the bitmap; iteration ends once the cursor falls
        // below 0.
        while (cursorGroupIndex >= 0
                && cursorGroupIndex < groupSize
                && !bitmap.contains(service.getDicIndexByGroupIndex(cursorGroupIndex))) {
            cursorGroupIndex--;
        }
        return cursorGroupIndex >= 0 && cursorGroupIndex < groupSize;
    }

    @Override
    public GroupEntry next() {
        // Returns the current group and steps the cursor down by one; it relies on a preceding
        // true hasNext.
        return new IndexGroupEntry(cursorGroupIndex--, service);
    }

}
