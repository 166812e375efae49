package com.lorbenex.polars.block.operator.join;

/**
 * Join comparison kinds, named after the SQL operators = and IS NOT DISTINCT FROM.
 */
public enum JoinClauseKind {
    EQUAL,
    IS_NOT_DISTINCT_FROM
}
