/*
 * Backs the group map with an IntArrayMap. Each sequence is narrowed to an int, so sequences must
 * fit in int range.
 */
package com.lorbenex.polars.block.operator.aggregation.grouper.map;

import com.lorbenex.polars.tools.map.arraymap.IntArrayMap;

public class IntIDGroupArrayMap extends IDGroupMap {

    IntArrayMap map;

    public IntIDGroupArrayMap(int capacity) {
        this.map = new IntArrayMap(capacity);
    }

    @Override
    public int groupId4Sequence(long sequence) {
        checkThreshold(map.size());
        // fillSlot returns the group id for the slot and assigns one if needed. The size is
        // checked first against the threshold.
        return map.fillSlot((int) sequence);
    }

    @Override
    public int readGroupId4Sequence(long sequence) {
        return map.getSlotValue((int) sequence);
    }

    @Override
    public long sequence4GroupId(int groupId) {
        return map.getGroupValue(groupId);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public long getRetainedSize() {
        return map.getRetainedSize();
    }
}
