package com.lorbenex.polars.formula.presto.spi;

/**
 * Declares no methods, so it acts only as a shared marker type.
 */
public interface FunctionHandle
{
}
