/*
 * Lists aggregate operator kinds, each with the lowercase name that getName reports through
 * OperatorKind; AggregateFunction wraps one of these.
 */
package com.lorbenex.polars.api.relation.expresion;

public enum AggregateKind implements OperatorKind {
    AGG_SUM("sum"),
    AGG_MAX("max"),
    AGG_MIN("min"),
    AGG_AVG("avg"),
    AGG_COUNT("count"),
    AGG_DISTINCT_COUNT("distinct_count"),
    AGG_SUM_SQUARE("sum_square"),
    AGG_VARIANCE("variance"),
    AGG_MEDIAN("median"),
    AGG_STANDARD_DEVIATION("standard_deviation"),
    AGG_STRING_DISTINCT_APPEND("string_distinct_append"),
    AGG_FIRST("first"),
    AGG_LAST("last"),
    AGG_ARRAY_AGG("array_agg"),
    AGG_DISTINCT_VALUES("distinct_values"),
    AGG_VALUES("values"),
    AGG_DISTINCT_COUNT_UNSAFE("distinct_count_unsafe"),
    AGG_BITMAP_AGG("bitmap_agg"),
    AGG_DISTINCT_VALUES_UNSAFE("distinct_values_unsafe"),

    /**
     * The detail variants are separate constants with their own names, so code that switches on a
     * kind must handle them apart from avg, variance and standard_deviation.
     */
    AGG_AVG_DETAIL("avg_detail"),
    AGG_VARIANCE_DETAIL("variance_detail"),
    AGG_STANDARD_DEVIATION_DETAIL("standard_deviation_detail"),
    AGG_REPEAT_ERROR("repeat_error"),
    AGG_GROUPING_ID("grouping_id"),

    AGG_GROUPING_ROW_NUMBER("grouping_row_number"),
    AGG_PERCENTILE("percentile"),
    AGG_PERCENTILE_ARRAY("percentile_array");

    /**
     * Set once per constant and returned unchanged by getName.
     */
    private final String name;

    AggregateKind(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
