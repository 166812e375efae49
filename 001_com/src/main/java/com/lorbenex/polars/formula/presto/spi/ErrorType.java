package com.lorbenex.polars.formula.presto.spi;

/**
 * Lists the four categories an error can be classified under.
 */
public enum ErrorType
{
    USER_ERROR,
    INTERNAL_ERROR,
    INSUFFICIENT_RESOURCES,
    EXTERNAL;
}
