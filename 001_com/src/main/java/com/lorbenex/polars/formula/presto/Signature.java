/*
 * Holds a function's name, return type and argument types as an immutable value that compares and
 * hashes by all three, so equal declarations match as keys in maps and sets.
 */
package com.lorbenex.polars.formula.presto;

import com.lorbenex.polars.formula.presto.spi.TypeSignature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A function's declaration: its name, return type and argument types.
 */
public final class Signature
{
    private final String name;
    private final TypeSignature returnType;
    private final List<TypeSignature> argumentTypes;

    public Signature(String name, TypeSignature returnType, List<TypeSignature> argumentTypes)
    {
        this.name = Objects.requireNonNull(name, "name is null");
        this.returnType = Objects.requireNonNull(returnType, "returnType is null");
        // The list is copied before it is wrapped, so later changes to the caller's list don't
        // alter this signature.
        this.argumentTypes = Collections.unmodifiableList(new ArrayList<>(Objects.requireNonNull(argumentTypes, "argumentTypes is null")));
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
        Signature that = (Signature) o;
        return name.equals(that.name) && returnType.equals(that.returnType) && argumentTypes.equals(that.argumentTypes);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(name, returnType, argumentTypes);
    }

    @Override
    public String toString()
    {
        // Prints name, arguments and return type, e.g. add with two bigint arguments returning
        // bigint gives add(bigint, bigint):bigint; arguments are joined with a comma and a space.
        return name + argumentTypes.stream().map(TypeSignature::toString).collect(Collectors.joining(", ", "(", ")")) + ":" + returnType;
    }
}
