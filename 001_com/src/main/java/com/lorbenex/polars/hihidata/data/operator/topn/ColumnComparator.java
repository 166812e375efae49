package com.lorbenex.polars.hihidata.data.operator.topn;

import com.lorbenex.polars.spi.data.column.DataColumn;

/**
 * Compares one row from each of two columns, which may belong to different blocks.
 */
public interface ColumnComparator {
    /**
     * left column Row Compare with right column Row
     *
     * @param left     left
     * @param leftRow  leftRow
     * @param right    right
     * @param rightRow rightRow
     * @return negative if leftRow sorts before rightRow,
     * 0 if they are equal,
     * positive if leftRow sorts after rightRow
     */
    int compare(DataColumn left, final int leftRow, DataColumn right, final int rightRow);
}
