/*
 * Plugs WindowSortPairType into the engine by extending TypeFoundation with one working hook.
 * createSortHelper splits the pair type into its two halves and hands them, with the sort order,
 * row count and context, to a WindowSortPairSortHelper. Every other hook throws
 * UnsupportedOperationException: aggregation, window and window BI signatures, aggregators,
 * buffered appenders, cross join single values, casts, rank limits and nth-window helpers. A plan
 * that routes a pair column into any of them fails at that call.
 */
package com.lorbenex.polars.hihidata.data.operator.window.udf;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.join.CrossJoinOperator;
import com.lorbenex.polars.block.operator.join.appender.rand.BufferedColumnAppender;
import com.lorbenex.polars.block.operator.sort.helper.ColumnSortHelper;
import com.lorbenex.polars.block.operator.windowBI.executor.nth.NthWindowHelper;
import com.lorbenex.polars.block.operator.windowBI.executor.rank.RankLimitHelper;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.window.WindowSignature;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignature;
import com.lorbenex.polars.core.type.TypeFoundation;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

/**
 * Registers WindowSortPairType with the engine. Pairs can only be sorted, by the first half and
 * then the second; every other operator hook throws.
 */
public class WindowSortPairFoundation extends TypeFoundation {

    public WindowSortPairFoundation() {
        // The type's equals compares only the class, so the halves of the registered instance do
        // not matter.
        super(new WindowSortPairType(DataTypes.NULL, DataTypes.NULL));
    }

    @Override
    public AggregateSignature createAggregateSignature(AggregateSignature.Aggregation aggregation, FieldType argType) {
        // These throws carry no message, unlike the pair column classes, which name their class.
        throw new UnsupportedOperationException();
    }

    @Override
    public WindowBIFunctionSignature createWindowBISignature(WindowBIFunction windowBIFunction, FieldType argType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public WindowSignature createWindowSignature(WindowFunction windowFunction, FieldType argType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Aggregator createAggregator(AggregateSignature signature, boolean ignoreNulls, Closer closer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ColumnSortHelper createSortHelper(SortOrder sortOrder, int rowSize, FieldType fieldType, Context ctx) {
        // The field's data type must be a WindowSortPairType that carries the real halves, such as
        // the one returned by WindowSortPairDataColumn.getDataType; any other data type fails this
        // cast.
        WindowSortPairType type = (WindowSortPairType) fieldType.getDataType();
        // Each half is wrapped as a non-nullable field type, and one sortOrder is passed for both
        // halves together.
        return new WindowSortPairSortHelper(FieldTypes.createSimplicity(type.getFirst()),
                FieldTypes.createSimplicity(type.getSecond()), rowSize, sortOrder, ctx);
    }

    @Override
    public BufferedColumnAppender createBufferedAppender(UserDefineType type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CrossJoinOperator.SingleValueCreator createSingleValueCreator(DataType type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression castFrom(RowExpression value, UserDefineType toType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RankLimitHelper createRankLimit(SortOrder order, int k, boolean dense) {
        throw new UnsupportedOperationException();
    }

    @Override
    public NthWindowHelper createNthWindowHelper(int n, boolean isTopN, boolean isDistinct) {
        throw new UnsupportedOperationException();
    }
}
