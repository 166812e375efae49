package com.solberix.api.criterion.projection.aggregate;

import java.util.Locale;

/**
 * The built-in aggregate functions.
 */
public enum BasicAggregateFunction {
    SUM,
    MAX,
    MIN,
    AVG,
    COUNT,
    DISTINCT_COUNT,
    STANDARD_DEVIATION,
    MEDIAN,
    SUM_SQUARE,
    VARIANCE,
    APPEND,
    PERCENTILE,
    APPROXIMATE_DISTINCT_COUNT,
    FIRST,
    LAST,
    GROUPING,
    DISTINCT_VALUES;

    /**
     * The lower-case function name, as it appears in derived projection names, e.g. "sum".
     */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
