/*
 * Per-row callback that also caps how many rows a traversal delivers.
 */
package com.lorbenex.polars.spi.data.index.bitmap;

public interface RowBreakAction {
    int count();

    void actionPerform(int rowIndex);
}
