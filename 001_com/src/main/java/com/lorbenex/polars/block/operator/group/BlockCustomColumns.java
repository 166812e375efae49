/*
 * Stores, in offset-array form, the group ids that custom grouping assigns to each row of a block.
 * Row r owns the ids between groupStartCursor[r] and groupStartCursor[r + 1].
 */
package com.lorbenex.polars.block.operator.group;

import com.lorbenex.polars.tools.array.IntArraySliceIterator;
import com.lorbenex.polars.tools.array.IntIterator;

import it.unimi.dsi.fastutil.ints.IntArrayList;

/**
 * 一个Block经过自定义分组被分为多个groups的组成数组
 *
 */
public class BlockCustomColumns {

    final int[] groupStartCursor;

    final int[] groupIds;

    public BlockCustomColumns(int[] groupStartCursor, IntArrayList groupIds) {
        this.groupStartCursor = groupStartCursor;
        // elements() gives the list's backing array, which can be longer than its size; only the
        // cursor ranges mark valid entries.
        this.groupIds = groupIds.elements();
    }

    public int getGroupIdArraySize() {
        // The last cursor entry holds the total number of ids written for all rows.
        return groupStartCursor[groupStartCursor.length - 1];
    }

    public int[] getGroupStartCursor() {
        return groupStartCursor;
    }

    public IntIterator getExpandedGroupIds(int row) {
        return new IntArraySliceIterator(groupIds, groupStartCursor[row], groupStartCursor[row + 1]);
    }
}
