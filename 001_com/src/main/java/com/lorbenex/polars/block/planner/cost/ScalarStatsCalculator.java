package com.lorbenex.polars.block.planner.cost;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.Date;

/**
 * Statistics of a scalar expression over the rows an estimate describes. Variables take theirs from
 * the estimate and constants are a single value; any other expression is unknown.
 */
public class ScalarStatsCalculator {

    public VariableStatsEstimate calculate(RowExpression expression, PlanNodeStatsEstimate input) {
        if (expression instanceof VariableReferenceExpression) {
            return input.getVariableStatistics((VariableReferenceExpression) expression);
        }
        if (expression instanceof ColumnRefExpression) {
            ColumnRefExpression columnRef = (ColumnRefExpression) expression;
            return input.getVariableStatistics(new VariableReferenceExpression(columnRef.getName(), columnRef.getType()));
        }
        if (expression instanceof ConstantExpression) {
            ConstantExpression constant = (ConstantExpression) expression;
            if (constant.isNull()) {
                return VariableStatsEstimate.zero();
            }
            double value = toDouble(constant.getValue());
            return VariableStatsEstimate.builder()
                    .setLowValue(value)
                    .setHighValue(value)
                    .setNullsFraction(0.0)
                    .setDistinctValuesCount(1.0)
                    .build();
        }
        return VariableStatsEstimate.unknown();
    }

    /**
     * The value on the number line the ranges use: numbers as they are, booleans as 0 and 1, dates
     * and times as epoch milliseconds. Any other value, a string for one, has no place there: NaN.
     */
    public static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1.0 : 0.0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return Double.NaN;
    }
}
