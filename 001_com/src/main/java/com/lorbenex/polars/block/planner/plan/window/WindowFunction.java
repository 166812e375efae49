/*
 * Lists the window functions the planner knows, each with a lowercase name and a kind code that
 * sorts it into aggregate, ranking or value functions.
 */
package com.lorbenex.polars.block.planner.plan.window;

public enum WindowFunction {
    /**
     * aggregate functions
     */
    SUM("sum", 0),
    AVG("avg", 0),
    MIN("min", 0),
    MAX("max", 0),
    COUNT("count", 0),
    DISTINCT_COUNT("distinct_count", 0),
    // others
    MEDIAN("median", 0),
    STANDARD_DEVIATION("standard_deviation", 0),
    VARIANCE("variance", 0),
    STRING_DISTINCT_APPEND("string_distinct_append", 0),

    /**
     * Ranking functions
     */
    RANK("rank", 1),
    DENSE_RANK("dense_rank", 1),
    ROW_NUMBER("row_number", 1),
    INCREASING_ID("increasing_id", 1),
    NTILE("ntile", 1),

    /**
     * value functions
     */
    FIRST("first", 2),
    LAST("last", 2),
    LAG("lag", 2),
    LEAD("lead", 2);


    /**
     * Kind code: 0 aggregate, 1 ranking, 2 value. Every constant uses one of these three codes, so
     * exactly one of the is-methods is true for each.
     */
    private final int kind;
    private final String name;

    public boolean isAggregate() {
        return kind == 0;
    }

    public boolean isRanking() {
        return kind == 1;
    }

    public boolean isValue() {
        return kind == 2;
    }

    WindowFunction(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the lowercase name, which is what string concatenation shows, as in
     * WindowSignature.toString.
     */
    @Override
    public String toString() {
        return name;
    }
}
