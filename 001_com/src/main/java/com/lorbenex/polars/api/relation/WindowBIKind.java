/*
 * Lists the window operator kinds a window call can carry, each paired with the lowercase name
 * that getName exposes through OperatorKind.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.relation.expresion.OperatorKind;

public enum WindowBIKind implements OperatorKind {
    /**
     * Several names here, such as sum, min, max, avg, count and distinct_count, also appear in
     * AggregateKind, so a name alone does not tell which enum it came from.
     */
    WINDOW_BI_RANK("rank"),
    WINDOW_BI_RANK_LIMIT("rank_limit"),
    WINDOW_BI_DENSE_RANK_LIMIT("dense_rank_limit"),
    WINDOW_BI_SUM("sum"),
    WINDOW_BI_MIN("min"),
    WINDOW_BI_MAX("max"),
    WINDOW_BI_AVG("avg"),
    WINDOW_BI_CUMULATIVE("cumulative"),
    WINDOW_BI_NTH("nth"),
    WINDOW_BI_COUNT("count"),
    WINDOW_BI_DISTINCT_COUNT("distinct_count"),
    WINDOW_BI_STRING_DISTINCT_APPEND("string_distinct_append"),
    WINDOW_BI_VARIANCE("variance"),
    WINDOW_BI_MEDIAN("median"),
    WINDOW_BI_STANDARD_DEVIATION("standard_deviation"),
    WINDOW_BI_FIRST("first"),
    WINDOW_BI_LAST("last"),
    WINDOW_BI_CUMULATIVE_AVG("cumulative_avg"),
    WINDOW_BI_CUMULATIVE_MAX("cumulative_max"),
    WINDOW_BI_CUMULATIVE_MIN("cumulative_min"),
    WINDOW_BI_CUMULATIVE_DISTINCT_COUNT("cumulative_distinct_count"),
    WINDOW_BI_CUMULATIVE_COUNT("cumulative_count"),
    WINDOW_BI_CUMULATIVE_VARIANCE("cumulative_variance"),
    WINDOW_BI_CUMULATIVE_STANDARD_DEVIATION("cumulative_standard_deviation"),
    ;

    /**
     * Set once per constant and returned unchanged by getName.
     */
    private final String name;

    WindowBIKind(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
