package com.lorbenex.polars.formula.presto.metadata;

import com.lorbenex.polars.formula.presto.bridge.PolarsType;
import com.lorbenex.polars.formula.presto.spi.TypeManager;
import com.lorbenex.polars.formula.presto.spi.TypeSignature;
import com.lorbenex.polars.formula.presto.spi.TypeSignatureParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts bound variables into type signatures.
 */
public final class SignatureBinder
{
    private SignatureBinder()
    {
    }

    /**
     * A signature that is itself a bound type variable resolves to that type. Otherwise each
     * parameter that names a bound type variable is replaced by the type's signature, each one that
     * names a bound number variable by the number, and the type manager builds the type.
     */
    public static PolarsType applyBoundVariables(TypeManager typeManager, TypeSignature typeSignature, BoundVariables boundVariables)
    {
        String base = typeSignature.getBase();
        if (boundVariables.containsTypeVariable(base)) {
            if (!typeSignature.getParameters().isEmpty()) {
                throw new IllegalStateException("Type variable cannot have parameters: " + typeSignature);
            }
            return boundVariables.getTypeVariable(base);
        }
        List<TypeSignatureParameter> parameters = new ArrayList<>();
        for (TypeSignatureParameter parameter : typeSignature.getParameters()) {
            parameters.add(applyBoundVariables(typeManager, parameter, boundVariables));
        }
        return typeManager.getParameterizedType(base, parameters);
    }

    private static TypeSignatureParameter applyBoundVariables(TypeManager typeManager, TypeSignatureParameter parameter, BoundVariables boundVariables)
    {
        if (parameter.isLongLiteral()) {
            return parameter;
        }
        TypeSignature signature = parameter.getTypeSignature();
        if (signature.getParameters().isEmpty() && boundVariables.containsLongVariable(signature.getBase())) {
            return TypeSignatureParameter.of(boundVariables.getLongVariable(signature.getBase()));
        }
        return TypeSignatureParameter.of(applyBoundVariables(typeManager, signature, boundVariables).getTypeSignature());
    }
}
