/*
 * Maps sequences narrowed to int onto group ids with a hash map. The reverse mapping lives in the
 * groupIds list, so ids are dense and follow the order of first insertion.
 */
package com.lorbenex.polars.block.operator.aggregation.grouper.map;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;

public class IntIDGroupHashMap extends IDGroupMap {

    Int2IntOpenHashMap map;

    IntArrayList groupIds;

    public IntIDGroupHashMap() {
        this.map = new Int2IntOpenHashMap();
        this.groupIds = new IntArrayList();
        // Makes readGroupId4Sequence return -1 for a sequence never inserted.
        map.defaultReturnValue(-1);
    }

    @Override
    public int groupId4Sequence(long sequence) {
        checkThreshold(map.size());
        // A new key is appended to groupIds, and its index becomes its id. So sequence4GroupId(id)
        // returns that key again.
        return map.computeIfAbsent((int) sequence, k -> {
            groupIds.add(k);
            return groupIds.size() - 1;
        });
    }

    @Override
    public int readGroupId4Sequence(long sequence) {
        return map.get((int) sequence);
    }

    @Override
    public long sequence4GroupId(int groupId) {
        return groupIds.getInt(groupId);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public long getRetainedSize() {
        // Estimates 4 bytes per list entry plus two ints, key and value, per map entry.
        return (this.groupIds.size() + this.map.size() * 2L) * 4;
    }
}
