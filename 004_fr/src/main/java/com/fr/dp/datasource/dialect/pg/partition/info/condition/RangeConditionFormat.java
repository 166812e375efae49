/*
 * Comparison shapes that a range condition can take.
 */
package com.fr.dp.datasource.dialect.pg.partition.info.condition;

public enum RangeConditionFormat {
    BETWEEN,
    LESS,
    LESS_EQUAL,
    GREATER,
    GREATER_EQUAL;
}
