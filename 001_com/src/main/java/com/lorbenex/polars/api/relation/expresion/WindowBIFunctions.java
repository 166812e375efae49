/*
 * Static factories that wrap window expressions in Column objects. Overloads that take a name turn
 * the field name into a RowExpressionInputReference, while Column overloads pass the column's
 * expression through unchanged. Most aggregates build a RowExpressionWindow around an operator
 * from Operators. Ranking, nth and distinct string appending use their own expression types, and
 * first and last use the FIRST and LAST operators declared here.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.WindowBIKind;

public class WindowBIFunctions {
    /**
     * Single shared instances created in this class, which can call the package-private
     * WindowBIFunction constructor. The first and last factories pass them instead of an Operators
     * constant.
     */
    public static final WindowBIFunction FIRST = new WindowBIFunction(WindowBIKind.WINDOW_BI_FIRST);
    public static final WindowBIFunction LAST = new WindowBIFunction(WindowBIKind.WINDOW_BI_LAST);

    /**
     * Carries only the operator; there is no operand expression.
     */
    public static Column rank() {
        return new Column(new RowExpressionRanking(Operators.WINDOW_BI_RANK));
    }

    /**
     * n is passed through unchanged, and nothing in this class checks for zero or negative values.
     */
    public static Column rankLimit(int n) {
        return new Column(new RowExpressionRankingLimit(Operators.WINDOW_BI_RANK_LIMIT, n));
    }

    /**
     * Same shape as rankLimit, differing only in the operator handed to RowExpressionRankingLimit.
     */
    public static Column denseRankLimit(int n) {
        return new Column(new RowExpressionRankingLimit(Operators.WINDOW_BI_DENSE_RANK_LIMIT, n));
    }

    /**
     * Example: sum("amount") wraps a RowExpressionWindow of WINDOW_BI_SUM around a new
     * RowExpressionInputReference("amount"). The min, max, avg and count String overloads build
     * the same shape.
     */
    public static Column sum(String fieldName) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_SUM, new RowExpressionInputReference(fieldName)));
    }

    /**
     * Uses the column's expression as the operand, so a computed expression can be summed as well
     * as a named field.
     */
    public static Column sum(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_SUM, expression.expr()));
    }

    public static Column min(String fieldName) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_MIN, new RowExpressionInputReference(fieldName)));
    }

    public static Column min(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_MIN, expression.expr()));
    }

    public static Column max(String fieldName) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_MAX, new RowExpressionInputReference(fieldName)));
    }

    public static Column max(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_MAX, expression.expr()));
    }

    public static Column avg(String fieldName) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_AVG, new RowExpressionInputReference(fieldName)));
    }

    public static Column avg(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_AVG, expression.expr()));
    }

    public static Column cumulative(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_CUMULATIVE, expression.expr()));
    }

    /**
     * The two-argument form leaves distinct to RowExpressionNth's own default; the three-argument
     * form sets it.
     */
    public static Column nth(String fieldName, int n) {
        return new Column(new RowExpressionNth(new RowExpressionInputReference(fieldName), n));
    }

    public static Column nth(String fieldName, int n, boolean distinct) {
        return new Column(new RowExpressionNth(new RowExpressionInputReference(fieldName), n, distinct));
    }

    public static Column nth(Column expression, int n) {
        return new Column(new RowExpressionNth(expression.expr(), n));
    }

    public static Column nth(Column expression, int n, boolean distinct) {
        return new Column(new RowExpressionNth(expression.expr(), n, distinct));
    }

    public static Column count(String fieldName) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_COUNT, new RowExpressionInputReference(fieldName)));
    }

    /**
     * Passes ignoreNulls to the three-argument RowExpressionWindow constructor. count(fieldName)
     * uses the two-argument constructor and its default.
     */
    public static Column count(String fieldName, boolean ignoreNulls) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_COUNT, new RowExpressionInputReference(fieldName), ignoreNulls));
    }

    public static Column count(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_COUNT, expression.expr()));
    }

    public static Column count(Column expression, boolean ignoreNulls) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_COUNT, expression.expr(), ignoreNulls));
    }

    /**
     * Uses a separate distinct-count operator instead of a flag on count, and has no ignoreNulls
     * overload.
     */
    public static Column distinctCount(String fieldName) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_DISTINCT_COUNT, new RowExpressionInputReference(fieldName)));
    }

    public static Column distinctCount(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_DISTINCT_COUNT, expression.expr()));
    }

    /**
     * Omitting the delimiter passes null to create, which handles that case itself.
     */
    public static Column stringDistinctAppend(Column expresion) {
        return new Column(RowExpressionWindowBIStringDistinctAppend.create(expresion.expr(), null));
    }

    public static Column stringDistinctAppend(Column expresion, String delimeter) {
        return new Column(RowExpressionWindowBIStringDistinctAppend.create(expresion.expr(), delimeter));
    }

    /**
     * Same as stringDistinctAppend but built through createOrder instead of create.
     */
    public static Column stringDistinctAppendWithOrder(Column expresion) {
        return new Column(RowExpressionWindowBIStringDistinctAppend.createOrder(expresion.expr(), null));
    }

    public static Column stringDistinctAppendWithOrder(Column expresion, String delimeter) {
        return new Column(RowExpressionWindowBIStringDistinctAppend.createOrder(expresion.expr(), delimeter));
    }

    /**
     * From here on, each factory takes only a Column, so a named field has no String overload.
     */
    public static Column variance(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_VARIANCE, expression.expr()));
    }

    public static Column median(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_MEDIAN, expression.expr()));
    }

    public static Column standardDeviation(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_STANDARD_DEVIATION, expression.expr()));
    }

    /**
     * Each cumulative factory differs from the next only in the Operators constant it passes.
     */
    public static Column cumulativeAvg(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_CUMULATIVE_AVG, expression.expr()));
    }

    public static Column cumulativeMax(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_CUMULATIVE_MAX, expression.expr()));
    }

    public static Column cumulativeMin(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_CUMULATIVE_MIN, expression.expr()));
    }

    public static Column cumulativeCount(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_CUMULATIVE_COUNT, expression.expr()));
    }

    public static Column cumulativeDistinctCount(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_CUMULATIVE_DISTINCT_COUNT, expression.expr()));
    }

    public static Column cumulativeVariance(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_CUMULATIVE_VARIANCE, expression.expr()));
    }

    public static Column cumulativeStandardDeviation(Column expression) {
        return new Column(new RowExpressionWindow(Operators.WINDOW_BI_CUMULATIVE_STANDARD_DEVIATION, expression.expr()));
    }

    public static Column first(Column expression) {
        return new Column(new RowExpressionWindow(FIRST, expression.expr()));
    }

    /**
     * Passes ignoreNulls to RowExpressionWindow. first(expression) relies on that class's
     * two-argument default instead.
     */
    public static Column first(Column expression, boolean ignoreNulls) {
        return new Column(new RowExpressionWindow(FIRST, expression.expr(), ignoreNulls));
    }

    public static Column last(Column expression) {
        return new Column(new RowExpressionWindow(LAST, expression.expr()));
    }

    /**
     * Mirrors first(expression, ignoreNulls) with the LAST operator.
     */
    public static Column last(Column expression, boolean ignoreNulls) {
        return new Column(new RowExpressionWindow(LAST, expression.expr(), ignoreNulls));
    }
}
