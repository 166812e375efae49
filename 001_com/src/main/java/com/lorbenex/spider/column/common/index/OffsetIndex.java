/*
 * Maps local row positions into a contiguous window of real rows by adding a fixed offset; rowSize
 * is the window length, and realRow does not check it.
 */
package com.lorbenex.spider.column.common.index;

import com.lorbenex.spider.column.api.Index;

public class OffsetIndex implements Index {
    private int rowOffset;
    private int rowSize;

    public OffsetIndex(int rowOffset, int rowSize) {
        this.rowOffset = rowOffset;
        this.rowSize = rowSize;
    }

    @Override
    public int realRow(int row) {
        // For example, offset 100 and row 3 give real row 103.
        return rowOffset + row;
    }

    @Override
    public int rowSize() {
        return rowSize;
    }
}
