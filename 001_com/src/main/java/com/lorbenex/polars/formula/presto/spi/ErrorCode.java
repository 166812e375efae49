/*
 * Holds an error's non-negative number, name and type; equality and hash use the number alone, so
 * two codes with the same number but different names or types are equal.
 */
package com.lorbenex.polars.formula.presto.spi;

import java.util.Objects;

/**
 * A numbered, named error of one error type. Codes are compared by number.
 */
public final class ErrorCode
{
    private final int code;
    private final String name;
    private final ErrorType type;

    public ErrorCode(int code, String name, ErrorType type)
    {
        // Zero is allowed; any negative code fails at construction.
        if (code < 0) {
            throw new IllegalArgumentException("code is negative");
        }
        this.code = code;
        this.name = Objects.requireNonNull(name, "name is null");
        this.type = Objects.requireNonNull(type, "type is null");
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
        return code == ((ErrorCode) o).code;
    }

    @Override
    public int hashCode()
    {
        return Integer.hashCode(code);
    }

    @Override
    public String toString()
    {
        // Prints name and number, e.g. name X with code 5 gives X:5.
        return name + ":" + code;
    }
}
