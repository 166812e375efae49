package com.lorbenex.polars.formula.presto.spi;

/**
 * Reports which concrete FunctionHandle class a resolver works with.
 */
public interface FunctionHandleResolver
{
    Class<? extends FunctionHandle> getFunctionHandleClass();
}
