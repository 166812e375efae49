/*
 * Descending version of the map-filtered iterator; it moves the cursor down and ends below index
 * 0.
 */
package com.solberix.booster.map;

import com.carrotsearch.hppc.IntObjectHashMap;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;

class ArrayResortDescIterator extends ArrayResortAscIterator {

    ArrayResortDescIterator(ColReadService service,
                                   IntObjectHashMap<IntList> map,
                                   int startGroupIndex) {
        super(service, map, startGroupIndex);
    }

    @Override
    public boolean hasNext() {
        // Skips downward over groups with no map entry, stopping at the first group that has one
        // or when the index leaves [0, groupSize).
        while (cursorGroupIndex >= 0
                && cursorGroupIndex < groupSize
                && !map.containsKey(service.getDicIndexByGroupIndex(cursorGroupIndex))) {
            cursorGroupIndex--;
        }
        return cursorGroupIndex >= 0 && cursorGroupIndex < groupSize;
    }

    @Override
    public GroupEntry next() {
        // Fetches the current group's row list and then moves the cursor down by one.
        IntList list = map.get(service.getDicIndexByGroupIndex(cursorGroupIndex));
        return new GVIGroupEntry(cursorGroupIndex--, service, list);
    }
}
