/*
 * Checks two blocks, or two columns, for equal content by position. Blocks must share row count
 * and column count, and then each column pair is compared.
 */
package com.lorbenex.polars.spi.tools;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnRowEqualsFactory;
import com.lorbenex.polars.spi.data.column.tools.DataColumnRowEquals;

/**
 * 测试公用方法
 */
public class ResultTestUtils {

    public static boolean equals(Block b1, Block b2) {
        final DataColumn[] d1 = b1.getDataColumns();
        final DataColumn[] d2 = b2.getDataColumns();
        if (b1.getRowSize() != b2.getRowSize() || d1.length != d2.length) {
            return false;
        }
        for (int i = 0; i < d1.length; i++) {
            if (!equals(d1[i], d2[i])) {
                return false;
            }
        }

        return true;
    }

    public static boolean equals(DataColumn c1, DataColumn c2) {
        // Type and row count must match first. Rows are then compared one by one with the comparer
        // for that data type, stopping at the first difference; two empty columns of the same type
        // are equal.
        if (c1.getDataType().equals(c2.getDataType()) && c1.rowSize() == c2.rowSize()) {
            final DataColumnRowEquals dataColumnRowEquals = DataColumnRowEqualsFactory.getInstance(c1.getDataType());
            for (int i = 0; i < c1.rowSize(); i++) {
                if (!dataColumnRowEquals.equals(c1, i, c2, i)) {
                   return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }
}
