/*
 * Holds one batch's matched lookup positions; the match count is their number, and isFull is false
 * unless overridden.
 */
package com.lorbenex.polars.block.operator.join.one2n;

public abstract class BatchLookupResult {
    long[] pos;

    BatchLookupResult(long[] pos) {
        this.pos = pos;
    }

    int getMatchedRowCount() {
        return pos.length;
    }

    boolean isFull() {
        return false;
    }
}
