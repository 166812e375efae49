package com.lorbenex.polars.spi.data.column;

/**
 * Rows that may hold an error instead of a value. An error type of 0 means no error.
 */
public interface SupportError {

    boolean isError(int row);

    byte getErrorType(int row);
}
