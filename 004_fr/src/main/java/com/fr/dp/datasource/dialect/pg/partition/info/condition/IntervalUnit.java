/*
 * Interval units for range conditions, with NONE for no unit.
 */
package com.fr.dp.datasource.dialect.pg.partition.info.condition;

public enum IntervalUnit {
    DAY,
    MONTH,
    YEAR,
    NONE
}
