/*
 * Holds two immutable lookups, one from variable name to a bound type and one from name to a bound
 * number. Callers test with a contains method and then fetch, since fetching an unbound name
 * throws IllegalStateException. Instances compare and hash by both maps.
 */
package com.lorbenex.polars.formula.presto.metadata;

import com.lorbenex.polars.formula.presto.bridge.PolarsType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The values bound to the variables of a function signature: types for type variables such as T,
 * numbers for number variables such as the precision p of decimal(p, s).
 */
public final class BoundVariables
{
    private final Map<String, PolarsType> typeVariables;
    private final Map<String, Long> longVariables;

    public BoundVariables(Map<String, PolarsType> typeVariables, Map<String, Long> longVariables)
    {
        // Both maps are copied into new HashMaps, so later changes to the caller's maps are not
        // seen here.
        this.typeVariables = Collections.unmodifiableMap(new HashMap<>(Objects.requireNonNull(typeVariables, "typeVariables is null")));
        this.longVariables = Collections.unmodifiableMap(new HashMap<>(Objects.requireNonNull(longVariables, "longVariables is null")));
    }

    public boolean containsTypeVariable(String variableName)
    {
        return typeVariables.containsKey(variableName);
    }

    /**
     * Fails when the variable is not bound.
     */
    public PolarsType getTypeVariable(String variableName)
    {
        return getValue(typeVariables, variableName);
    }

    public boolean containsLongVariable(String variableName)
    {
        return longVariables.containsKey(variableName);
    }

    /**
     * Fails when the variable is not bound.
     */
    public Long getLongVariable(String variableName)
    {
        return getValue(longVariables, variableName);
    }

    /**
     * Shared by both getters: a name missing from the map and a name mapped to null both throw, so
     * a null value counts as unbound even though the matching contains method reports it present.
     */
    private static <T> T getValue(Map<String, T> map, String variableName)
    {
        T value = map.get(variableName);
        if (value == null) {
            throw new IllegalStateException("value for variable '" + variableName + "' is not bound");
        }
        return value;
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
        BoundVariables that = (BoundVariables) o;
        // Equal only when the type map and the number map both hold the same entries.
        return typeVariables.equals(that.typeVariables) && longVariables.equals(that.longVariables);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(typeVariables, longVariables);
    }

    @Override
    public String toString()
    {
        return "BoundVariables{typeVariables=" + typeVariables + ", longVariables=" + longVariables + "}";
    }
}
