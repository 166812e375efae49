/*
 * Selects and reorders rows of another Index: row i maps to filter[i] and then through the wrapped
 * index, so stacked FilterIndexes compose their selections.
 */
package com.lorbenex.spider.column.common.index;

import com.lorbenex.spider.column.api.Index;

public class FilterIndex implements Index {


    private Index ori;
    private int[] filter;

    public FilterIndex(Index ori, int[] filter) {
        this.ori = ori;
        this.filter = filter;
        // A null filter is rejected at construction rather than failing later in realRow or
        // rowSize.
        if (filter == null) {
            throw new UnsupportedOperationException("FilterIndex filter is null");
        }
    }

    @Override
    public int realRow(int row) {
        // For example, over OffsetIndex(100, 50) with filter {3, 7}, realRow(1) gives 107.
        return ori.realRow(filter[row]);
    }

    @Override
    public int rowSize() {
        return filter.length;
    }
}
