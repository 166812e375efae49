/*
 * Per-row callback invoked for each row index a bitmap contains.
 */
package com.lorbenex.polars.spi.data.index.bitmap;

public interface RowTraversalAction {
    void actionPerform(int rowIndex);
}
