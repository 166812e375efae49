package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.tools.map.hashmap.HashMapVarLen;

import org.openjdk.jol.info.ClassLayout;

/**
 * Counts the distinct strings of each group. The set keys hold the group id plus the string, so
 * equal strings in different groups are counted in each.
 */
public class StringDistinctCounter implements KnownSize {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(StringDistinctCounter.class).instanceSize();

    private final HashMapVarLen columnSet;
    private final IntBigArray counts = new IntBigArray();

    public StringDistinctCounter(Closer closer) {
        this(new HashMapVarLen(), closer);
    }

    /**
     * The map is opened here and closed through the closer.
     */
    public StringDistinctCounter(HashMapVarLen map, Closer closer) {
        this.columnSet = map;
        this.columnSet.open();
        closer.register(this.columnSet);
    }

    public void ensureCapacity(int groupCount) {
        counts.ensureCapacity(groupCount);
    }

    public void writeUTF8String(int groupId, UTF8String value) {
        columnSet.startWriteKey();
        columnSet.writeInt(groupId);
        columnSet.writeUTF8String(value);
        int oldSize = columnSet.size();
        columnSet.endWriteKeyAndPutGroupId();
        // Only a string new to the group grows the set.
        if (oldSize != columnSet.size()) {
            counts.increment(groupId);
        }
    }

    public int getCount(int groupId) {
        return counts.get(groupId);
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE + columnSet.getRetainedSize() + counts.getRetainedSize();
    }
}
