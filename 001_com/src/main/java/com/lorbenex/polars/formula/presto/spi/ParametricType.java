/*
 * A named type constructor: createType builds a concrete PolarsType from the given type
 * parameters, using the type manager.
 */
package com.lorbenex.polars.formula.presto.spi;

import com.lorbenex.polars.formula.presto.bridge.PolarsType;
import com.lorbenex.polars.formula.udf.TypeParameter;

import java.util.List;

/**
 * type的参数化
 */
public interface ParametricType
{
    String getName();

    PolarsType createType(TypeManager typeManager, List<TypeParameter> parameters);
}
