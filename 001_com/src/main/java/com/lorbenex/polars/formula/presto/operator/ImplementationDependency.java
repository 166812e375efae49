package com.lorbenex.polars.formula.presto.operator;

import com.lorbenex.polars.formula.presto.FunctionManager;
import com.lorbenex.polars.formula.presto.metadata.BoundVariables;
import com.lorbenex.polars.formula.presto.spi.TypeManager;

/**
 * Something a function implementation needs once its signature's variables are bound, such as a
 * type or a number.
 */
public interface ImplementationDependency
{
    Object resolve(BoundVariables boundVariables, TypeManager typeManager, FunctionManager functionManager);
}
