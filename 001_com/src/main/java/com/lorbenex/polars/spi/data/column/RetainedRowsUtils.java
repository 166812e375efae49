/*
 * Builds int and long column builders that keep only chosen rows, in the given order and with
 * repeats kept. Each public column method checks every index against rowSize, then gathers the
 * values into a new array and wraps it in a builder whose row count is that array's length.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.type.DataType;

/**
 * Copies of columns that keep only the given rows, in the given order.
 */
public final class RetainedRowsUtils {
    private RetainedRowsUtils() {
    }

    /**
     * data[retainedRows[0]], data[retainedRows[1]], ...; every index must be below rowSize.
     */
    public static int[] retainIntArrayV2(int[] data, int[] retainedRows) {
        int[] result = new int[retainedRows.length];
        for (int i = 0; i < retainedRows.length; i++) {
            result[i] = data[retainedRows[i]];
        }
        return result;
    }

    public static long[] retainLongArray(long[] data, int[] retainedRows) {
        long[] result = new long[retainedRows.length];
        for (int i = 0; i < retainedRows.length; i++) {
            result[i] = data[retainedRows[i]];
        }
        return result;
    }

    public static IntArrayDataColumnBuilder retainIntDataColumn(int[] data, int rowSize, DataType dataType, int[] retainedRows) {
        // The check runs first, so a bad index fails before anything is allocated. For example,
        // rows {2, 0, 2} of data {5, 6, 7} give {7, 5, 7}.
        checkRows(rowSize, retainedRows);
        int[] result = retainIntArrayV2(data, retainedRows);
        return new IntArrayDataColumnBuilder(dataType, result, result.length);
    }

    public static LongArrayDataColumnBuilder retainLongDataColumn(long[] data, int rowSize, DataType dataType, int[] retainedRows) {
        checkRows(rowSize, retainedRows);
        long[] result = retainLongArray(data, retainedRows);
        return new LongArrayDataColumnBuilder(dataType, result, result.length);
    }

    private static void checkRows(int rowSize, int[] retainedRows) {
        for (int row : retainedRows) {
            // Negative and too-large rows both throw. An empty row list passes and gives a
            // zero-row builder.
            if (row < 0 || row >= rowSize) {
                throw new IndexOutOfBoundsException("row " + row + " out of " + rowSize);
            }
        }
    }
}
