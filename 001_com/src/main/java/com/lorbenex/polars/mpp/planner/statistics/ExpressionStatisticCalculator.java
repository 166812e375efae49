/*
 * Derives column statistics for a row expression, or for the output of an aggregation call, by
 * running ExpressionStatisticVisitor over the input statistics. For an aggregation, the argument's
 * statistics are then reshaped by the aggregate function: range, distinct count and row width are
 * adjusted, while the nulls fraction passes through.
 */
package com.lorbenex.polars.mpp.planner.statistics;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggregationCall;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class ExpressionStatisticCalculator {

    public static ColumnStatistic calculate(RowExpression operator, Statistics input) {
        // Uses the input's own output row count as the row count.
        return new ExpressionStatisticVisitor(input, input.getOutputRowCount()).process(operator);
    }

    /**
     * The caller supplies the row count; the visitor raises any value below 1 to 1.
     */
    public static ColumnStatistic calculate(RowExpression operator, Statistics input, double rowCount) {
        return new ExpressionStatisticVisitor(input, rowCount).process(operator);
    }

    public static ColumnStatistic calculate(AggregationCall aggCall, Statistics input, double rowCount) {
        ColumnStatistic.Builder columnStatisticBuilder = ColumnStatistic.builder();
        // Only single-argument aggregations are handled; any other argument count fails this state
        // check.
        Preconditions.checkState(aggCall.getArguments().size() == 1);
        ColumnStatistic columnStatistic = new ExpressionStatisticVisitor(input, rowCount).process(aggCall.getArguments().get(0));
        double minValue = columnStatistic.getMinValue();
        double maxValue = columnStatistic.getMaxValue();
        // The distinct count cannot exceed the row count, e.g. 5000 distinct values over 1000 rows
        // gives 1000.
        double distinctValue = Math.min(rowCount, columnStatistic.getDistinctValuesCount());
        boolean minMaxValueInfinite = Double.isInfinite(minValue) || Double.isInfinite(maxValue);
        switch (aggCall.getFunc()) {
            case SUM:
                // A sum's bounds grow by rows per distinct value unless already on the far side of
                // zero, e.g. min -10, max 30, 100 rows, 20 distinct gives min -50 and max 150.
                minValue = columnStatistic.getMinValue() > 0 ?
                        columnStatistic.getMinValue() : columnStatistic.getMinValue() * rowCount / distinctValue;
                maxValue = columnStatistic.getMaxValue() < 0 ?
                        columnStatistic.getMaxValue() : columnStatistic.getMaxValue() * rowCount / distinctValue;
                break;
            case AVG:
            case MIN:
            case MAX:
                minValue = columnStatistic.getMinValue();
                maxValue = columnStatistic.getMaxValue();
                break;
            // A count ranges from 0 to the input row count, and each output row is taken as a
            // distinct value.
            case COUNT:
                minValue = 0;
                maxValue = input.getOutputRowCount();
                distinctValue = rowCount;
                break;
            case DISTINCT_COUNT:
                minValue = 0;
                // The largest distinct count possible is the argument's own distinct count.
                maxValue = columnStatistic.getDistinctValuesCount();
                distinctValue = rowCount;
                break;
            case SINGLE_VALUE:
                minValue = columnStatistic.getMinValue();
                maxValue = columnStatistic.getMaxValue();
                // A single-value aggregate is given exactly one distinct value.
                distinctValue = 1;
                break;
            case INTERMEDIATE:
                minValue = columnStatistic.getMinValue();
                maxValue = columnStatistic.getMaxValue();
                distinctValue = columnStatistic.getDistinctValuesCount();
                break;
            default:
                // Any other aggregate function is rejected with its name.
                throw new UnsupportedOperationException(aggCall.getFunc().name());
        }
        double averageRowSize;
        RowExpression expr = aggCall.getArguments().get(0);
        // Fixed widths apply to int (4) and to long, double and date-time types (8); other types
        // keep the argument's average row size.
        if (expr.getType().isInt()) {
            averageRowSize = 4;
        } else if (expr.getType().isLong()
                || expr.getType().isDouble()
                || DataTypes.isDateTime(expr.getType())) {
            averageRowSize = 8;
        } else {
            averageRowSize = columnStatistic.getAverageRowSize();
        }
        return new ColumnStatistic(minValue, maxValue, columnStatistic.getNullsFraction(),
                averageRowSize, distinctValue);
    }

}
