/*
 * Enumerates aggregate functions; only the constants are defined here, with no behavior.
 */
package com.fr.dp.query.group.functions;

/**
 * 固定函数
 *
 */
public enum FixedAggregateFunction {
    SUM, AVG, MEDIAN, MAX, MIN, STANDARD_DEVIATION, VARIANCE, DISTINCT_COUNT, COUNT, FIRST, LAST, APPEND, EARLIEST_TIME, LATEST_TIME
}
