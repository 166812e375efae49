/*
 * A three-valued comparison outcome with two package-level helpers that compare column info arrays
 * and two-dimensional block id arrays element by element, in order.
 */
package com.solberix.adapt.polars.impl.write;

import com.lorbenex.polars.api.ColumnInfo;

/**
 * 用于比较两张表是否相同
 *
 */
public enum TableCompareResult {
    DIFFERENT, PART_SAME, DATA_SAME;

    /**
     * Null on either side gives false; otherwise lengths and each position must match by equals,
     * so the same columns in another order differ.
     */
    static boolean columnInfosSame(ColumnInfo[] columnInfos1, ColumnInfo[] columnInfos2) {
        if (columnInfos1 == null || columnInfos2 == null) {
            return false;
        }
        int dimension = columnInfos1.length;
        if (dimension != columnInfos2.length) {
            return false;
        }
        for (int i = 0; i < dimension; i++) {
            if (!columnInfos1[i].equals(columnInfos2[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two empty outer arrays are equal. The inner length comes from row 0 and is used for every
     * row, so {{1,2},{3,4}} matches only the same values in the same cells.
     */
    static boolean blockIdsSame(long[][] blockIds1, long[][] blockIds2) {
        if (blockIds1 == null || blockIds2 == null) {
            return false;
        }
        int dimension1 = blockIds1.length;
        if (dimension1 != blockIds2.length) {
            return false;
        }
        if (dimension1 == 0) {
            return true;
        }
        int dimension2 = blockIds1[0].length;
        if (dimension2 != blockIds2[0].length) {
            return false;
        }

        for (int i = 0; i < dimension1; i++) {
            for (int j = 0; j < dimension2; j++) {
                if (blockIds1[i][j] != blockIds2[i][j]) {
                    return false;
                }
            }
        }
        return true;
    }
}
