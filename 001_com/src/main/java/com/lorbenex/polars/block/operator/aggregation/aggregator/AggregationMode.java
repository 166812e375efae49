/*
 * Enumerates two aggregation modes: BIG_ARRAY and PRIMITIVE_ARRAY.
 */
package com.lorbenex.polars.block.operator.aggregation.aggregator;

public enum AggregationMode {
    BIG_ARRAY,
    PRIMITIVE_ARRAY,
}
