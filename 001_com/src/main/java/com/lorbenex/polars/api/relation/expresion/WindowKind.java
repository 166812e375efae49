/*
 * Lists the window function kinds. Each kind has a display name and a category code, where 0 means
 * aggregate, 1 ranking and 2 value, and isAggregate, isRanking and isValue test that code.
 */
package com.lorbenex.polars.api.relation.expresion;

/**
 * @Description 分组函数列表
 */
public enum WindowKind implements OperatorKind {

    SUM("sum", 0),
    AVG("avg", 0),
    MIN("min", 0),
    MAX("max", 0),
    COUNT("count", 0),
    DISTINCT_COUNT("distinct_count", 0),
    MEDIAN("median", 0),
    VARIANCE("variance", 0),
    /**
     * getName returns the name exactly as written, so this entry reads "standardDeviation", unlike
     * the snake-case names of the others.
     */
    STANDARD_DEVIATION("standardDeviation", 0),
    STRING_DISTINCT_APPEND("string_distinct_append", 0),

    RANK("rank", 1),
    DENSE_RANK("dense_rank", 1),
    ROW_NUMBER("row_number", 1),
    INCREASING_ID("increasing_id", 1),
    NTILE("ntile", 1),

    FIRST("first", 2),
    LAST("last", 2),

    LAG("lag", 2),
    LEAD("lead", 2),
    ;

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

    WindowKind(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String getName() {
        return name;
    }


}
