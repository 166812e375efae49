/*
 * Lists the window functions a call can name, each paired with a fixed text name that getName and
 * toString return instead of the constant's own name, and divides them into cumulative and
 * non-cumulative kinds.
 */
package com.lorbenex.polars.block.planner.plan.windowBI;

public enum WindowBIFunction {
    // rank
    RANK("rank"),
    RANK_LIMIT("rankLimit"),
    DENSE_RANK_LIMIT("denseRankLimit"),
    // sum
    SUM("sum"),
    // avg
    AVG("avg"),
    /**
     * The text name here is "cumulative", not "cumulativeSum", yet isCumulative still counts this
     * constant.
     */
    CUMULATIVE_SUM("cumulative"),
    MIN("min"),
    MAX("max"),
    NTH("nth"),
    COUNT("count"),
    DISTINCT_COUNT("distinct_count"),
    VARIANCE("variance"),
    MEDIAN("median"),
    STANDARD_DEVIATION("standardDeviation"),
    STRING_DISTINCT_APPEND("stringDistinctAppend"),
    FIRST("first"),
    LAST("last"),
    CUMULATIVE_AVG("cumulativeAvg"),
    CUMULATIVE_MAX("cumulativeMax"),
    CUMULATIVE_MIN("cumulativeMin"),
    CUMULATIVE_DISTINCT_COUNT("cumulativeDistinctCount"),
    CUMULATIVE_COUNT("cumulativeCount"),
    CUMULATIVE_VARIANCE("cumulativevariance"),
    CUMULATIVE_STANDARD_DEVIATION("cumulativestandardDeviation");

    private final String name;

    WindowBIFunction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isCumulative() {
        // Exactly eight constants answer true, all of them the CUMULATIVE_ ones; SUM, RANK_LIMIT
        // and every other constant fall to default and give false.
        switch (this) {
            case CUMULATIVE_AVG:
            case CUMULATIVE_COUNT:
            case CUMULATIVE_DISTINCT_COUNT:
            case CUMULATIVE_MAX:
            case CUMULATIVE_MIN:
            case CUMULATIVE_SUM:
            case CUMULATIVE_VARIANCE:
            case CUMULATIVE_STANDARD_DEVIATION:
                return true;
            default:
                return false;
            }
    }

    @Override
    public String toString() {
        return name;
    }

}
