/*
 * An empty marker type that declares no methods of its own.
 */
package com.lorbenex.polars.formula.presto.spi;

public interface FunctionNamespaceTransactionHandle
{
}
