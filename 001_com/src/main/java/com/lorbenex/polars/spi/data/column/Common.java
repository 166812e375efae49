/*
 * Holds shared static state: a mutable global string dictionary and a cap on array length.
 */
package com.lorbenex.polars.spi.data.column;

public class Common {
    public static StringDictionary globalDictionary;
    public static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;
}
