/*
 * Resolves a type dependency of a function implementation. The constructor parses the signature
 * text once into a TypeSignature, and resolve substitutes the bound variables into it through
 * SignatureBinder to get a concrete PolarsType. Equality and hashing rest only on the parsed
 * signature, so instances with equal parsed signatures are equal.
 */
package com.lorbenex.polars.formula.presto.operator;

import com.lorbenex.polars.formula.presto.FunctionManager;
import com.lorbenex.polars.formula.presto.bridge.PolarsType;
import com.lorbenex.polars.formula.presto.metadata.BoundVariables;
import com.lorbenex.polars.formula.presto.metadata.SignatureBinder;
import com.lorbenex.polars.formula.presto.spi.TypeManager;
import com.lorbenex.polars.formula.presto.spi.TypeSignature;

import java.util.Objects;

/**
 * 类型的实现依赖
 */
public final class TypeImplementationDependency
        implements ImplementationDependency
{
    private final TypeSignature signature;

    public TypeImplementationDependency(String signature)
    {
        // Null is rejected before parsing, so parseTypeSignature never receives it.
        this.signature = TypeSignature.parseTypeSignature(Objects.requireNonNull(signature, "signature is null"));
    }

    @Override
    public PolarsType resolve(BoundVariables boundVariables, TypeManager typeManager, FunctionManager functionManager)
    {
        return SignatureBinder.applyBoundVariables(typeManager, signature, boundVariables);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TypeImplementationDependency that = (TypeImplementationDependency) o;
        return Objects.equals(signature, that.signature);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(signature);
    }
}
