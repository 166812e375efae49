/*
 * Walks group indexes upward and yields only groups whose dictionary index is a key of the map.
 * Each yielded GVIGroupEntry carries the IntList stored under that key.
 */
package com.solberix.booster.map;

import com.carrotsearch.hppc.IntObjectHashMap;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;

class ArrayResortAscIterator implements DimensionIterator {
    protected ColReadService service;
    protected IntObjectHashMap<IntList> map;
    protected int cursorGroupIndex;
    protected int groupSize;

    ArrayResortAscIterator(ColReadService service, IntObjectHashMap<IntList> map, int startGroupIndex) {
        this.service = service;
        this.map = map;
        this.cursorGroupIndex = startGroupIndex;
        this.groupSize = service.groupSize();
    }

    @Override
    public int countOfAll() {
        // Counts map entries at call time rather than at construction.
        return map.size();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean hasNext() {
        // The map's keys act as the filter, with the same skipping rule as ArrayAscIterator: next
        // must follow a true hasNext so the cursor sits on a present key.
        while (cursorGroupIndex >= 0
                && cursorGroupIndex < groupSize
                && !map.containsKey(service.getDicIndexByGroupIndex(cursorGroupIndex))) {
            cursorGroupIndex++;
        }
        return cursorGroupIndex >= 0 && cursorGroupIndex < groupSize;
    }

    @Override
    public GroupEntry next() {
        // Looks up the row list by the current group's dictionary index, then advances the cursor.
        IntList list = map.get(service.getDicIndexByGroupIndex(cursorGroupIndex));
        return new GVIGroupEntry(cursorGroupIndex++, service, list);
    }
}
