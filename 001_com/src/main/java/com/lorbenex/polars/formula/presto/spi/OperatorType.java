package com.lorbenex.polars.formula.presto.spi;

/**
 * Operators whose implementation the type manager resolves for given argument types.
 */
public enum OperatorType
{
    ADD,
    SUBTRACT,
    MULTIPLY,
    DIVIDE,
    MODULUS,
    NEGATION,
    EQUAL,
    NOT_EQUAL,
    LESS_THAN,
    LESS_THAN_OR_EQUAL,
    GREATER_THAN,
    GREATER_THAN_OR_EQUAL,
    BETWEEN,
    CAST,
    HASH_CODE,
    IS_DISTINCT_FROM;
}
