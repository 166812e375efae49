/*
 * Immutable span of four inclusive bounds. It does not override equals or hashCode, so two ranges
 * with identical bounds are still distinct as map keys.
 */
package com.fr.dp.datasource.rs.file.excel.bean;

/**
 * The rows and columns (zero-based, inclusive) a merged cell spans.
 */
public class CellRange {

    private final int startRow;

    private final int endRow;

    private final int startColumn;

    private final int endColumn;

    /**
     * Argument order is start row, end row, start column, end column. The bounds are not checked,
     * so a start past its end is kept as given.
     */
    public CellRange(int startRow, int endRow, int startColumn, int endColumn) {
        this.startRow = startRow;
        this.endRow = endRow;
        this.startColumn = startColumn;
        this.endColumn = endColumn;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getEndRow() {
        return endRow;
    }

    public int getStartColumn() {
        return startColumn;
    }

    public int getEndColumn() {
        return endColumn;
    }

    public CellRange copy() {
        return new CellRange(startRow, endRow, startColumn, endColumn);
    }

    @Override
    public String toString() {
        // A range over rows 1 to 3 and columns 0 to 2 prints as [1-3, 0-2].
        return "[" + startRow + "-" + endRow + ", " + startColumn + "-" + endColumn + "]";
    }
}
