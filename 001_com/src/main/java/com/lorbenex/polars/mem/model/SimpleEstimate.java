/*
 * Estimates memory as 20 units per cell times rows times columns; for example, 3 rows by 4 columns
 * gives 240.
 */
package com.lorbenex.polars.mem.model;

public class SimpleEstimate implements Estimate {
    /**
     * 基本内存单位
     */
    private final long MEM_UNIT = 20;

    private int row;
    private int col;

    public SimpleEstimate(int row, int col) {
        this.row = row;
        this.col = col;
    }

    @Override
    public long getMemoryUnit() {
        return MEM_UNIT * row * col;
    }


}
