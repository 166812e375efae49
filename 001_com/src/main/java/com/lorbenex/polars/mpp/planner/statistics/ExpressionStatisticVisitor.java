/*
 * Walks a row expression tree and returns a ColumnStatistic for its value. Column references read
 * the input statistics, and constants become single-point ranges or unbounded ranges. Function
 * calls visit their arguments first, then dispatch by argument count to calculators that each
 * return an unknown statistic. Lambda, input reference and variable reference nodes throw
 * UnsupportedOperationException.
 */
package com.lorbenex.polars.mpp.planner.statistics;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitor;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.List;
import java.util.OptionalDouble;
import java.util.stream.Collectors;

/**
 *  This visitor will provide statistic calculation of row expression.
 */
public class ExpressionStatisticVisitor implements RowExpressionVisitor<ColumnStatistic, Void> {

    /**
     * Statistics of the input columns; column references are resolved against these.
     */
    private final Statistics inputStatistics;
    /**
     * Row count for the expression's input; never below 1.
     */
    private final double rowCount;

    public ExpressionStatisticVisitor(Statistics statistics, double rowCount) {
        this.inputStatistics = statistics;
        // A zero or negative estimate is raised to 1, e.g. 0 becomes 1 and 0.3 becomes 1.
        this.rowCount = Math.max(1, rowCount);
    }

    @Override
    public ColumnStatistic visitScalarFunction(PolarsScalarFunction func, Void context) {
        // Only CallFunction instances are supported; other scalar function kinds fail this state
        // check.
        Preconditions.checkState(func instanceof CallFunction, "unsupported function " +  func);
        CallFunction call = (CallFunction) func;

        // Arguments are visited recursively first, so an unsupported argument node throws before
        // any check below.
        List<ColumnStatistic> childrenColumnStatistics = call.getArguments().stream()
                .map(child -> child.accept(this, context))
                .collect(Collectors.toList());
        Preconditions.checkState(childrenColumnStatistics.size() == call.getArguments().size());
        // One unknown argument makes the result unknown, and so does an input whose column
        // statistics are all unknown, including an empty map, since allMatch on no elements is
        // true.
        if (childrenColumnStatistics.stream().anyMatch(ColumnStatistic::isUnknown)
                || inputStatistics.getColumnStatistics().values().stream().allMatch(ColumnStatistic::isUnknown)) {
            return ColumnStatistic.unknown();
        }
        // Dispatch is by argument count alone: 0, 1, 2, or more.
        if (call.getArguments().size() == 0) {
            return nullaryExpressionCalculate(call);
        } else if (call.getArguments().size() == 1) {
            return unaryExpressionCalculate(call, childrenColumnStatistics.get(0));
        } else if (call.getArguments().size() == 2) {
            return binaryExpressionCalculate(call, childrenColumnStatistics.get(0), childrenColumnStatistics.get(1));
        } else {
            return multiaryExpressionCalculate(call, childrenColumnStatistics);
        }
    }

    @Override
    public ColumnStatistic visitConstant(ConstantExpression constant, Void context) {
        // A null constant gets an unbounded range, a nulls fraction of 1, size 1 and one distinct
        // value.
        if (constant.getType().isNull()) {
            // A null constant has no usable range: it is unbounded, fully null, size 1, with one
            // distinct value.
            return new ColumnStatistic(Double.NEGATIVE_INFINITY,
                    Double.POSITIVE_INFINITY, 1, 1, 1);
        }
        // Constants with a double form become a point range with no nulls, e.g. int 7 gives min 7,
        // max 7, size 4, one distinct value.
        OptionalDouble value = ConstantExpressionUtils.doubleValueFromConstant(constant);
        if (value.isPresent()) {
            return new ColumnStatistic(value.getAsDouble(), value.getAsDouble(), 0,
                    ConstantExpressionUtils.typeSize(constant.getType()), 1);
        } else if (constant.getType().isString()) {
            return new ColumnStatistic(Double.NEGATIVE_INFINITY,
                    Double.POSITIVE_INFINITY, 0, 1, 1);
        }
        // Constants of any other type give unknown statistics.
        return ColumnStatistic.unknown();
    }

    @Override
    public ColumnStatistic visitColumnRef(ColumnRefExpression colRef, Void context) {
        // The statistic comes straight from the input statistics for this column.
        return inputStatistics.getColumnStatistic(colRef);
    }

    @Override
    public ColumnStatistic visitLambdaExpression(LambdaExpression lambdaExpression, Void context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ColumnStatistic visitInputReference(InputReferenceExpression reference, Void context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ColumnStatistic visitVariableReference(VariableReferenceExpression variable, Void context) {
        throw new UnsupportedOperationException();
    }

    /**
     * Whatever the function, each arity calculator returns unknown statistics.
     */
    private ColumnStatistic nullaryExpressionCalculate(CallFunction callOperator) {
        return ColumnStatistic.unknown();
    }

    private ColumnStatistic unaryExpressionCalculate(CallFunction callOperator,
                                                     ColumnStatistic columnStatistic) {
        return ColumnStatistic.unknown();
    }

    private ColumnStatistic binaryExpressionCalculate(CallFunction callOperator,
                                                      ColumnStatistic left,
                                                      ColumnStatistic right) {
        return ColumnStatistic.unknown();
    }

    private ColumnStatistic multiaryExpressionCalculate(CallFunction callOperator,
                                                        List<ColumnStatistic> childColumnStatistics) {
        return ColumnStatistic.unknown();
    }

}
