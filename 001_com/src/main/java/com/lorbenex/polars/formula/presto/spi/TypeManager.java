/*
 * Looks up types by signature, or by base name and parameters. It lists the known and parametric
 * types, answers coercion questions between two types, and resolves operator implementations as
 * method handles for the given argument types.
 */
package com.lorbenex.polars.formula.presto.spi;

import com.lorbenex.polars.formula.presto.bridge.PolarsType;

import java.lang.invoke.MethodHandle;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * type的管理部分
 */
public interface TypeManager
{
    PolarsType getType(TypeSignature typeSignature);

    PolarsType getParameterizedType(String baseTypeName, List<TypeSignatureParameter> typeParameters);

    List<PolarsType> getTypes();

    Collection<ParametricType> getParametricTypes();

    /**
     * Returns an Optional, so callers must handle the case where the two types share no supertype.
     */
    Optional<PolarsType> getCommonSuperType(PolarsType firstType, PolarsType secondType);

    boolean canCoerce(PolarsType fromType, PolarsType toType);

    boolean isTypeOnlyCoercion(PolarsType source, PolarsType result);

    Optional<PolarsType> coerceTypeBase(PolarsType sourceType, String resultTypeName);

    MethodHandle resolveOperator(OperatorType operatorType, List<? extends PolarsType> argumentTypes);
}
