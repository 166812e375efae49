/*
 * Resolves a named literal to its bound long value. The constructor stores the name, and resolve
 * looks it up in the bound variables supplied at binding time, without using the type or function
 * managers.
 */
package com.lorbenex.polars.formula.presto.operator;

import com.lorbenex.polars.formula.presto.FunctionManager;
import com.lorbenex.polars.formula.presto.metadata.BoundVariables;
import com.lorbenex.polars.formula.presto.spi.TypeManager;

import java.util.Objects;

public final class LiteralImplementationDependency
        implements ImplementationDependency
{
    private final String literalName;

    public LiteralImplementationDependency(String literalName)
    {
        this.literalName = Objects.requireNonNull(literalName, "literalName is null");
    }

    @Override
    public Long resolve(BoundVariables boundVariables, TypeManager typeManager, FunctionManager functionManager)
    {
        return boundVariables.getLongVariable(literalName);
    }
}
