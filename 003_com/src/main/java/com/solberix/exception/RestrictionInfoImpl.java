/*
 * Immutable pair of row and column counts, set once in the constructor and returned unchanged by
 * the RestrictionInfo getters.
 */
package com.solberix.exception;

/**
 * Row and column counts of a result that went over a limit.
 */
public class RestrictionInfoImpl implements RestrictionInfo {

    private static final long serialVersionUID = 1L;

    private final int rowSize;
    private final int colSize;

    public RestrictionInfoImpl(int rowSize, int colSize) {
        this.rowSize = rowSize;
        this.colSize = colSize;
    }

    @Override
    public int currentRowSize() {
        return rowSize;
    }

    @Override
    public int currentColSize() {
        return colSize;
    }

    @Override
    public String toString() {
        // Sizes 10 and 3 print as RestrictionInfo{row=10, col=3}.
        return "RestrictionInfo{" + "row=" + rowSize + ", col=" + colSize + '}';
    }
}
