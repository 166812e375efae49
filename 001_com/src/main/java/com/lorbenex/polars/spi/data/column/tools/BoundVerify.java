/*
 * Row index check that throws IndexOutOfBoundsException once row reaches rowSize; e.g. row 5 with
 * rowSize 5 throws.
 */
package com.lorbenex.polars.spi.data.column.tools;

/**
 * 边界检查
 */
public final class BoundVerify {

    public static void verifyRow(int row, int rowSize) {
        if (row >= rowSize) {
            throw new IndexOutOfBoundsException(String.format("row(%d) 超过了 rowSize(%d)", row, rowSize));
        }
    }

}
