package com.lorbenex.polars.spi.data.column;

/**
 * A dictionary of string values shared by the columns that encode against it.
 */
public interface StringDictionary {
}
