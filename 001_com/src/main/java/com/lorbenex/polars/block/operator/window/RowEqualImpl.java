/*
 * Compares two rows stored across a sequence of blocks by turning global row indexes into
 * block-local ones. offsets holds each block's exclusive end row. Separate cached block positions
 * for the left and right rows move forward one block at a time.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.block.operator.sort.helper.RowComparator;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.tools.BlocksArray;

class RowEqualImpl implements RowEqual {

    private final BlocksArray data;
    private final RowComparator comparator;
    private final int[] offsets;
    private int leftId;
    private int rightId;
    private Block left;
    private Block right;


    RowEqualImpl(BlocksArray data, RowComparator comparator, int[] offsets) {
        this.data = data;
        this.comparator = comparator;
        this.offsets = offsets;
        rightId = 0;
        leftId = 0;

        left = right = data.getBlock(leftId);
    }

    /**
     * Precondition: across calls, each row index stays within its current block or the next one.
     * Example: offsets {4, 10}, leftId 0 and r1 6 move the left side to block 1, at local row 2.
     */
    @Override
    public boolean eq(int r1, int r2) {
        if (r1 < offsets[leftId]) {
            r1 -= leftId == 0 ? 0 : offsets[leftId - 1];
        } else {
            Preconditions.checkArgument(leftId + 1 < offsets.length && r1 < offsets[leftId + 1]);
            leftId++;
            left = data.getBlock(leftId);
            r1 -= offsets[leftId - 1];
        }

        if (r2 < offsets[rightId]) {
            r2 -= rightId == 0 ? 0 : offsets[rightId - 1];
        } else {
            Preconditions.checkArgument(rightId + 1 < offsets.length && r2 < offsets[rightId + 1]);
            rightId++;
            right = data.getBlock(rightId);
            r2 -= offsets[rightId - 1];
        }


        return comparator.compareTo(left, r1, right, r2) == 0;
    }
}
