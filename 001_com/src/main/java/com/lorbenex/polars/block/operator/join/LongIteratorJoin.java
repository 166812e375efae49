/*
 * Iterates the slice [start, end) of a shared long array and carries a group id; reset rewinds to
 * start by computing end - size, e.g. start 3 and end 7 give size 4 and reset offset 3.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.tools.array.LongIterator;

public class LongIteratorJoin implements LongIterator {

    final long[] array;
    final int size;
    final int end;
    int offset;
    int groupId;

    /**
     * Empty iterator: offset 0 and end -1 make hasNext false, and size reports -1.
     */
    LongIteratorJoin() {
        array = null;
        end = -1;
        size = -1;
    }

    LongIteratorJoin(long[] array, int start, int end, int groupId) {
        this.array = array;
        this.size = end - start;
        this.end = end;
        this.offset = start;
        this.groupId = groupId;
    }

    @Override
    public void reset() {
        offset = end - size;
    }

    @Override
    public long nextLong() {
        return array[offset++];
    }

    @Override
    public boolean hasNext() {
        return offset < end;
    }

    @Override
    public int size() {
        return size;
    }

    public int getGroupId() {
        return groupId;
    }
}
