/*
 * Decodes characters and IDs from two-long string pairs; a negative decode ends the string.
 */
package com.lorbenex.polars.tools.sort;

public interface CharSetSortHelper {
    int decodeAndNext(long[] ints, int from);

    int getID(long[] ints, int from);
}
