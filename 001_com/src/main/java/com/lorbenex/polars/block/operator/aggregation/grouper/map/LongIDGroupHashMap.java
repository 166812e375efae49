/*
 * Works like the int variant but keeps full long sequences. Group ids are list indexes in order of
 * first insertion.
 */
package com.lorbenex.polars.block.operator.aggregation.grouper.map;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;

public class LongIDGroupHashMap extends IDGroupMap {

    Long2IntOpenHashMap map;

    LongArrayList groupIds;

    public LongIDGroupHashMap() {
        this.map = new Long2IntOpenHashMap();
        this.groupIds = new LongArrayList();
        // An unknown sequence read through readGroupId4Sequence gives -1.
        map.defaultReturnValue(-1);
    }

    @Override
    public int groupId4Sequence(long sequence) {
        checkThreshold(map.size());
        // Each new sequence gets the next list index as its id, starting at 0.
        return map.computeIfAbsent(sequence, k -> {
            groupIds.add(k);
            return groupIds.size() - 1;
        });
    }

    @Override
    public int readGroupId4Sequence(long sequence) {
        return map.get(sequence);
    }

    @Override
    public long sequence4GroupId(int groupId) {
        return groupIds.getLong(groupId);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public long getRetainedSize() {
        // Counts 8 bytes per long in the list and 12 per map entry: an 8-byte key plus a 4-byte
        // value.
        return this.groupIds.size() * 8L + this.map.size() * 12L;
    }
}
