/*
 * Compares blocks by value for test results. Two blocks match when they have the same row count
 * and column count, and their columns are equal pairwise by position. Two columns are equal when
 * they share a data type and row count, and every row matches under the comparator for that type.
 */
package com.lorbenex.polars.api.utils;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnRowEqualsFactory;
import com.lorbenex.polars.spi.data.column.tools.DataColumnRowEquals;

public class ResultTestUtils {

    public static boolean equals(Block b1, Block b2) {
        DataColumn[] d1 = b1.getDataColumns();
        DataColumn[] d2 = b2.getDataColumns();
        if (b1.getRowSize() == b2.getRowSize() && d1.length == d2.length) {
            for (int i = 0; i < d1.length; i++) {
                if (!equals(d1[i], d2[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean equals(DataColumn c1, DataColumn c2) {
        // compare datatype
        if (!c1.getDataType().equals(c2.getDataType())) {
            return false;
        }
        if (c1.rowSize() != c2.rowSize()) {
            return false;
        }
        // The comparator is picked by c1's type, which by now equals c2's; columns with zero rows
        // compare equal.
        DataColumnRowEquals dataColumnRowEquals = DataColumnRowEqualsFactory.getInstance(c1.getDataType());
        for (int i = 0; i < c1.rowSize(); i++) {
            if (!dataColumnRowEquals.equals(c1, i, c2, i)) {
                return false;
            }
        }
        return true;
    }
}
