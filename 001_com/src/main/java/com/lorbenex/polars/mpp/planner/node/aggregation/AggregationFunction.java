package com.lorbenex.polars.mpp.planner.node.aggregation;

/**
 * Aggregate functions of the planner. INTERMEDIATE computes the partial state of a LOCAL step;
 * SINGLE_VALUE takes the only value of a group and requires the group to hold one row.
 */
public enum AggregationFunction {
    MIN,
    MAX,
    SUM,
    AVG,
    COUNT,
    DISTINCT_COUNT,
    SINGLE_VALUE,
    INTERMEDIATE
}
