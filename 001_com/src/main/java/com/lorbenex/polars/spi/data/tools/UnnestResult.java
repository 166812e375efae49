/*
 * Holds three public final values, a DataColumn, an endPos and an int array, which the constructor
 * stores exactly as passed.
 */
package com.lorbenex.polars.spi.data.tools;

import com.lorbenex.polars.spi.data.column.DataColumn;

public class UnnestResult {
    public final DataColumn unnest;
    public final int endPos;
    public final int[] index;

    public UnnestResult(DataColumn unnest, int endPos, int[] index) {
        this.unnest = unnest;
        this.endPos = endPos;
        this.index = index;
    }

}
