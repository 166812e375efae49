/*
 * Lets an error source map itself to an ErrorCode value.
 */
package com.lorbenex.polars.formula.presto.spi;

/**
 * 错误码
 */
public interface ErrorCodeSupplier
{
    ErrorCode toErrorCode();
}
