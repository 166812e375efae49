/*
 * Static factories that turn Column arguments into aggregate Columns. Each one unwraps its
 * arguments with expr, builds a RowExpressionAggregate or a multi-argument aggregate expression
 * with the matching Operators constant, and wraps the result in a new Column. Nothing is computed
 * here.
 */
package com.lorbenex.polars.api.relation.expresion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class AggregateFunctions {

    /**
     * Every single-column factory below has this shape and differs only in the operator constant.
     */
    public static Column sum(Column arg) {
        return new Column(new RowExpressionAggregate(Operators.AGGREGATE_SUM, arg.expr()));
    }

    public static Column max(Column arg) {
        return new Column(new RowExpressionAggregate(Operators.AGGREGATE_MAX, arg.expr()));
    }

    public static Column min(Column arg) {
        return new Column(new RowExpressionAggregate(Operators.AGGREGATE_MIN, arg.expr()));
    }

    public static Column avg(Column arg) {
        return new Column(new RowExpressionAggregate(Operators.AGGREGATE_AVG, arg.expr()));
    }

    public static Column count(Column arg) {
        return new Column(new RowExpressionAggregate(Operators.AGGREGATE_COUNT, arg.expr()));
    }

    /**
     * Passes the null flag into the expression; the one-argument form leaves that choice to the
     * RowExpressionAggregate default.
     */
    public static Column count(Column arg, boolean ignoreNull) {
        return new Column(new RowExpressionAggregate(Operators.AGGREGATE_COUNT, arg.expr(), ignoreNull));
    }

    public static Column countDistinct(Column arg) {
        return new Column(new RowExpressionAggregate(Operators.AGGREGATE_DISTINCT_COUNT, arg.expr()));
    }

    public static Column approxCountDistinct(Column arg) {
        return new Column(new RowExpressionAggregate(Operators.AGGREGATE_DISTINCT_COUNT_UNSAFE, arg.expr()));
    }

    public static Column median(Column arg) {
        return new Column(new RowExpressionAggregate(Operators.AGGREGATE_MEDIAN, arg.expr()));
    }

    public static Column first(Column arg) {
        return new Column(new RowExpressionAggregate(Operators.AGGREGATE_FIRST, arg.expr()));
    }

    public static Column first(Column arg, boolean ignoreNull) {
        return new Column(new RowExpressionAggregate(Operators.AGGREGATE_FIRST, arg.expr(), ignoreNull));
    }

    public static Column last(Column arg) {
        return new Column(new RowExpressionAggregate(Operators.AGGREGATE_LAST, arg.expr()));
    }

    public static Column last(Column arg, boolean ignoreNull) {
        return new Column(new RowExpressionAggregate(Operators.AGGREGATE_LAST, arg.expr(), ignoreNull));
    }

    public static Column stringDistinctAppend(Column arg) {
        return new Column(new RowExpressionAggregate(Operators.AGGREGATE_STRING_DISTINCT_APPEND, arg.expr()));
    }

    /**
     * Goes through a dedicated factory on RowExpressionAggregateStringDistinctAppendWithOrder
     * instead of the generic aggregate constructor.
     */
    public static Column stringDistinctAppendWithOrder(Column arg) {
        return new Column(RowExpressionAggregateStringDistinctAppendWithOrder.create(arg.expr()));
    }

    /**
     * Both overloads map each column to its expression in argument order, and an empty argument
     * list passes through unchanged.
     */
    public static Column groupingId(Column... args) {
        return new Column(new RowExpressionAggregateMultiArg(Operators.AGGREGATE_GROUPING_ID, Arrays.stream(args).map(Column::expr).collect(Collectors.toList())));
    }

    public static Column groupingId(List<Column> args) {
        return new Column(new RowExpressionAggregateMultiArg(Operators.AGGREGATE_GROUPING_ID, args.stream().map(Column::expr).collect(Collectors.toList())));
    }

    /**
     * The fraction is passed as a second operand: the column expression comes first, then a Double
     * literal, so percentile(x, 0.5) gives operands [x, 0.5].
     */
    public static Column percentile(Column arg, double percentile) {
        List<RowExpression> args = new ArrayList<>();
        args.add(arg.expr());
        args.add(new RowExpressionBuilder().makeLiteral(Double.valueOf(percentile)));
        return new Column(new RowExpressionAggregateMultiArg(Operators.AGGREGATE_PERCENTILE, args));
    }

    /**
     * Takes the percentiles as a column expression and uses the array variant of the operator,
     * with the operands in the order value, percentiles.
     */
    public static Column percentile(Column arg, Column percentiles) {
        return new Column(new RowExpressionAggregateMultiArg(Operators.AGGREGATE_PERCENTILE_ARRAY, Arrays.asList(
                arg.expr(), percentiles.expr()
        )));

    }
}
