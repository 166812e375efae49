/*
 * Base class for GviFilter implementations that turn a batch window of rows into a bitmap and
 * intersect it with an index. notDeleteRows counts the window rows kept by the subclass's mark
 * index, and getFilterIndex intersects the window with filter() and returns offsets relative to
 * the window start.
 */
package com.lorbenex.spider.input.filter;

import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.gvi.RoaringGVI;
import com.solberix.base.roaringbitmap.RoaringBitmap;

public abstract class AbsFilter implements GviFilter {

    /**
     * Covers the half-open range from rowStart to rowStart + rowSize; for example, rowStart 10 and
     * rowSize 3 give rows 10, 11 and 12.
     */
    protected RoaringBitmap createRoaringBitmap(int rowStart, int rowSize) {
        RoaringBitmap roaringBitmap = new RoaringBitmap();
        roaringBitmap.add(rowStart, rowStart + rowSize);
        return roaringBitmap;
    }

    protected abstract GroupValueIndex getMarkGVI();

    @Override
    public int notDeleteRows(int rowStart, int rowSize) {
        RoaringBitmap roaringBitmap = createRoaringBitmap(rowStart, rowSize);
        GroupValueIndex rowGvi = new RoaringGVI(roaringBitmap);
        GroupValueIndex markGVI = getMarkGVI();
        // A full mark keeps every row, so the window size is returned without building the
        // intersection.
        if (!markGVI.isFull()) {
            return rowGvi.and(markGVI).count();
        } else {
            return rowSize;
        }
    }

    @Override
    public int[] getFilterIndex(int rowStart, int rowSize) {
        GroupValueIndex filter = this.filter();
        RoaringBitmap roaringBitmap = createRoaringBitmap(rowStart, rowSize);
        GroupValueIndex currentRowGVI = new RoaringGVI(roaringBitmap);
        GroupValueIndex gvi = filter.and(currentRowGVI);
        int[] retains = new int[gvi.count()];
        // A one-element array, so the lambda can advance the write position.
        int[] count = new int[]{0};
        gvi.traversal(row -> {
            // Converts to window-relative offsets; rows 12 and 14 in a window starting at 10
            // become 2 and 4, stored in traversal order.
            retains[count[0]] = row - rowStart;
            count[0]++;
        });
        return retains;
    }
}
