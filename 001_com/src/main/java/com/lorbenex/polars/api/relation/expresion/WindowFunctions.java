/*
 * Provides one shared WindowFunction constant per function and static factories that wrap a
 * column's expression in a window expression node, returned as a new Column. The aggregates, first
 * and last use RowExpressionWindow, and the rank-style functions use RowExpressionRanking. ntile
 * uses RowExpressionNTitle, while lag and lead use their own node types, which carry an offset.
 * None of the factories set partitioning, ordering or a frame.
 */
package com.lorbenex.polars.api.relation.expresion;

public class WindowFunctions {

    /**
     * Aggregate-category functions, whose WindowKind entries return true from isAggregate.
     */
    public static final WindowFunction SUM = new WindowFunction(WindowKind.SUM);
    public static final WindowFunction AVG = new WindowFunction(WindowKind.AVG);
    public static final WindowFunction MIN = new WindowFunction(WindowKind.MIN);
    public static final WindowFunction MAX = new WindowFunction(WindowKind.MAX);
    public static final WindowFunction COUNT = new WindowFunction(WindowKind.COUNT);
    public static final WindowFunction DISTINCT_COUNT = new WindowFunction(WindowKind.DISTINCT_COUNT);
    public static final WindowFunction MEDIAN = new WindowFunction(WindowKind.MEDIAN);
    public static final WindowFunction VARIANCE = new WindowFunction(WindowKind.VARIANCE);
    public static final WindowFunction STANDARD_DEVIATION = new WindowFunction(WindowKind.STANDARD_DEVIATION);
    public static final WindowFunction STRING_DISTINCT_APPEND = new WindowFunction(WindowKind.STRING_DISTINCT_APPEND);

    /**
     * Ranking-category functions; their factories take no column.
     */
    public static final WindowFunction RANK = new WindowFunction(WindowKind.RANK);
    public static final WindowFunction DENSE_RANK = new WindowFunction(WindowKind.DENSE_RANK);
    public static final WindowFunction ROW_NUMBER = new WindowFunction(WindowKind.ROW_NUMBER);
    public static final WindowFunction INCREASING_ID = new WindowFunction(WindowKind.INCREASING_ID);
    public static final WindowFunction NTILE = new WindowFunction(WindowKind.NTILE);

    /**
     * Value-category functions; first and last accept an optional ignoreNulls flag, and lag and
     * lead take an offset.
     */
    public static final WindowFunction FIRST = new WindowFunction(WindowKind.FIRST);
    public static final WindowFunction LAST = new WindowFunction(WindowKind.LAST);
    public static final WindowFunction LAG = new WindowFunction(WindowKind.LAG);
    public static final WindowFunction LEAD = new WindowFunction(WindowKind.LEAD);

    public static Column sum(Column col) {
        return new Column(new RowExpressionWindow(SUM, col.expr()));
    }

    public static Column avg(Column col) {
        return new Column(new RowExpressionWindow(AVG, col.expr()));
    }

    public static Column min(Column col) {
        return new Column(new RowExpressionWindow(MIN, col.expr()));
    }

    public static Column max(Column col) {
        return new Column(new RowExpressionWindow(MAX, col.expr()));
    }

    public static Column count(Column col) {
        return new Column(new RowExpressionWindow(COUNT, col.expr()));
    }

    /**
     * The one-argument form leaves the ignore-nulls setting to the RowExpressionWindow
     * constructor, and the two-argument form passes it explicitly; first and last follow the same
     * pattern.
     */
    public static Column distinct_count(Column col) {
        return new Column(new RowExpressionWindow(DISTINCT_COUNT, col.expr()));
    }

    public static Column distinct_count(Column col, boolean ignoreNulls) {
        return new Column(new RowExpressionWindow(DISTINCT_COUNT, col.expr(), ignoreNulls));
    }

    /**
     * The four overloads cover every mix of an optional ordering function and an optional
     * separator, and whichever one is omitted is passed as null.
     */
    public static Column string_distinct_append(Column col) {
        return new Column(new RowExpressionStringDistinctAppend(STRING_DISTINCT_APPEND, col.expr(), null, null));
    }

    public static Column string_distinct_append(Column col, ScalarFunction order) {
        return new Column(new RowExpressionStringDistinctAppend(STRING_DISTINCT_APPEND, col.expr(), order, null));
    }

    public static Column string_distinct_append(Column col, String separator) {
        return new Column(new RowExpressionStringDistinctAppend(STRING_DISTINCT_APPEND, col.expr(), null, separator));
    }

    public static Column string_distinct_append(Column col, ScalarFunction order, String separator) {
        return new Column(new RowExpressionStringDistinctAppend(STRING_DISTINCT_APPEND, col.expr(), order, separator));
    }

    public static Column median(Column col) {
        return new Column(new RowExpressionWindow(MEDIAN, col.expr()));
    }

    public static Column variance(Column col) {
        return new Column(new RowExpressionWindow(VARIANCE, col.expr()));
    }

    public static Column standard_deviation(Column col) {
        return new Column(new RowExpressionWindow(STANDARD_DEVIATION, col.expr()));
    }

    /**
     * rank, dense_rank and row_number build the same node type and differ only in the function
     * constant.
     */
    public static Column rank() {
        return new Column(new RowExpressionRanking(RANK));
    }

    public static Column dense_rank() {
        return new Column(new RowExpressionRanking(DENSE_RANK));
    }

    public static Column row_number() {
        return new Column(new RowExpressionRanking(ROW_NUMBER));
    }

    /**
     * Passes bucket on without checking it, so this method does not reject a zero or negative
     * count.
     */
    public static Column ntile(int bucket) {
        return new Column(new RowExpressionNTitle(NTILE, bucket));
    }

    public static Column first(Column col) {
        return new Column(new RowExpressionWindow(FIRST, col.expr()));
    }

    public static Column last(Column col) {
        return new Column(new RowExpressionWindow(LAST, col.expr()));
    }

    public static Column first(Column col, boolean ignoreNulls) {
        return new Column(new RowExpressionWindow(FIRST, col.expr(), ignoreNulls));
    }

    public static Column last(Column col, boolean ignoreNulls) {
        return new Column(new RowExpressionWindow(LAST, col.expr(), ignoreNulls));
    }

    /**
     * The two-argument lag and lead pass only the offset. The three-argument forms put ignoreNulls
     * before the offset in the constructor call, and the RowExpression overloads take the offset
     * as an expression instead of a fixed int.
     */
    public static Column lag(Column col, int off) {
        return new Column(new RowExpressionLag(LAG, col.expr(), off));
    }

    public static Column lead(Column col, int off) {
        return new Column(new RowExpressionLead(LEAD, col.expr(), off));
    }

    public static Column lag(Column col, int off, boolean ignoreNulls) {
        return new Column(new RowExpressionLag(LAG, col.expr(), ignoreNulls, off));
    }

    public static Column lead(Column col, int off, boolean ignoreNulls) {
        return new Column(new RowExpressionLead(LEAD, col.expr(), ignoreNulls, off));
    }

    public static Column lag(Column col, RowExpression off, boolean ignoreNulls) {
        return new Column(new RowExpressionLag(LAG, col.expr(), ignoreNulls, off));
    }

    public static Column lead(Column col, RowExpression off, boolean ignoreNulls) {
        return new Column(new RowExpressionLead(LEAD, col.expr(), ignoreNulls, off));
    }
}
