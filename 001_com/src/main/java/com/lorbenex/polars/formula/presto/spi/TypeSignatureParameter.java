/*
 * Holds either a TypeSignature or a long, tagged by kind, as an immutable value; the two factories
 * are the only way to build one, so the kind always matches the class of the value.
 */
package com.lorbenex.polars.formula.presto.spi;

import java.util.Objects;

/**
 * One parameter of a type signature: a type, as in array(bigint), or a number, as in varchar(10).
 */
public final class TypeSignatureParameter
{
    public enum ParameterKind
    {
        TYPE,
        LONG
    }

    private final ParameterKind kind;
    private final Object value;

    private TypeSignatureParameter(ParameterKind kind, Object value)
    {
        this.kind = kind;
        this.value = Objects.requireNonNull(value, "value is null");
    }

    public static TypeSignatureParameter of(TypeSignature typeSignature)
    {
        return new TypeSignatureParameter(ParameterKind.TYPE, typeSignature);
    }

    public static TypeSignatureParameter of(long longLiteral)
    {
        return new TypeSignatureParameter(ParameterKind.LONG, longLiteral);
    }

    public boolean isLongLiteral()
    {
        return kind == ParameterKind.LONG;
    }

    public TypeSignature getTypeSignature()
    {
        // Asking a number parameter for its signature throws IllegalStateException; check
        // isLongLiteral first.
        if (kind != ParameterKind.TYPE) {
            throw new IllegalStateException("parameter is not a type: " + this);
        }
        return (TypeSignature) value;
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
        TypeSignatureParameter that = (TypeSignatureParameter) o;
        // Kind is compared first, so a number 10 never equals a signature parameter; the number is
        // held boxed and compared with Long.equals.
        return kind == that.kind && value.equals(that.value);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(kind, value);
    }

    @Override
    public String toString()
    {
        // Prints just the value, e.g. 10 or bigint, with no mark of its kind.
        return value.toString();
    }
}
