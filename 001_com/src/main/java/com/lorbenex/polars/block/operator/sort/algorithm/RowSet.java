/*
 * A cursor over the half-open row range [start, end) of one block: next returns the current row
 * and then advances, and reset rewinds to start for another pass.
 */
package com.lorbenex.polars.block.operator.sort.algorithm;

import com.lorbenex.polars.spi.data.Block;

public class RowSet {
    private final Block block;
    private final int end;
    private final int start;
    private int curr;

    RowSet(Block block, int start, int end) {
        this.block = block;
        this.start = start;
        this.curr = start;
        this.end = end;
    }

    public Block getBlock() {
        return block;
    }

    public int getStart() {
        return start;
    }

    public int getCurr() {
        return curr;
    }

    public boolean hasNext() {
        return curr < end;
    }

    public int next() {
        return curr++;
    }

    public void reset() {
        curr = start;
    }
}
