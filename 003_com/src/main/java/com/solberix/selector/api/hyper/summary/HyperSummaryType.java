package com.solberix.selector.api.hyper.summary;

import java.util.Locale;

/**
 * Summary functions of hyper (group and cross table) queries. NONE means the value is not
 * summarized; WINDOW means it comes from a window computation.
 */
public enum HyperSummaryType {
    NONE,
    SUM,
    MAX,
    MIN,
    AVG,
    COUNT,
    DISTINCT_COUNT,
    APPROXIMATE_DISTINCT_COUNT,
    STANDARD_DEVIATION,
    VARIANCE,
    MEDIAN,
    SUM_SQUARE,
    PERCENTILE,
    WINDOW;

    /**
     * The lower-case function name, e.g. "sum".
     */
    public String getFunctionName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
