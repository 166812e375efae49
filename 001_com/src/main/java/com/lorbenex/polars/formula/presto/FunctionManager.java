package com.lorbenex.polars.formula.presto;

/**
 * The functions known to the engine. Implementation dependencies are resolved against it, together
 * with the type manager.
 */
public interface FunctionManager
{
}
