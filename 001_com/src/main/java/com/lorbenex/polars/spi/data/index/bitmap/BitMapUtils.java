/*
 * Collects the rows a bitmap yields into an IntArrayList, either all of them or only the first
 * count in traversal order.
 */
package com.lorbenex.polars.spi.data.index.bitmap;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

public class BitMapUtils {

    public static IntList getTravelResult(BitMapIndex bitMapIndex) {
        IntList t = new IntArrayList();
        bitMapIndex.traversal(t::add);
        return t;
    }

    /**
     * The anonymous action reports count, so the bitmap stops delivering rows once that many are
     * added.
     */
    public static IntList getBreakTravelResult(BitMapIndex bitMapIndex, final int count) {
        IntList t = new IntArrayList();
        bitMapIndex.breakTraversal(new RowBreakAction() {
            @Override
            public int count() {
                return count;
            }

            @Override
            public void actionPerform(int row) {
                t.add(row);
            }
        });
        return t;
    }
}
