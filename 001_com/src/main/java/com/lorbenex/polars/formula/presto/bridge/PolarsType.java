package com.lorbenex.polars.formula.presto.bridge;

import com.lorbenex.polars.formula.presto.spi.TypeSignature;

/**
 * A type known to the type manager, named by its signature.
 */
public interface PolarsType
{
    /**
     * The signature this type was created for; bound type variables are replaced by it.
     */
    TypeSignature getTypeSignature();
}
