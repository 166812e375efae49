/*
 * Registers LineNumberBitmapType with the engine's type foundation by passing a new instance to
 * the TypeFoundation constructor. Every factory overridden here throws
 * UnsupportedOperationException with no message. These cover aggregate, window and windowBI
 * signatures, aggregators, sort helpers, buffered appenders, cross-join single-value creators,
 * casts, rank limits and nth-window helpers. A plan that groups, sorts, windows, cross-joins or
 * casts a bitmap column fails at the moment it asks for one of these.
 */
package com.lorbenex.polars.hihidata.data.lineNumber;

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
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.FieldType;

public class LineNumberBitmapTypeFoundation extends TypeFoundation {

    /**
     * The foundation builds its own type instance. Because the type's equals compares class only,
     * this instance matches those created elsewhere, such as the return type set by BitmapOrFunc.
     */
    public LineNumberBitmapTypeFoundation() {
        super(new LineNumberBitmapType());
    }

    @Override
    public AggregateSignature createAggregateSignature(AggregateSignature.Aggregation aggregation, FieldType argType) {
        // No aggregation over a bitmap column can be planned, and createAggregator below refuses
        // as well.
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
        // Sorting is refused here, in line with the type itself throwing from isOrderable and
        // compareTo.
        throw new UnsupportedOperationException();
    }

    @Override
    public BufferedColumnAppender createBufferedAppender(UserDefineType type) {
        // Appending through the buffered path is refused; row copying for this type goes through
        // the type's dcAppender instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public CrossJoinOperator.SingleValueCreator createSingleValueCreator(DataType type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression castFrom(RowExpression value, UserDefineType toType) {
        // No cast into LineNumberBitmap is available, in line with autoCastWith throwing in the
        // type.
        throw new UnsupportedOperationException();
    }

    @Override
    public RankLimitHelper createRankLimit(SortOrder order, int k, boolean dense) {
        throw new UnsupportedOperationException();
    }

    @Override
    public NthWindowHelper createNthWindowHelper(int n, boolean isTopN, boolean isDistinct) {
        // Rank-limit and nth-window helpers both throw, so top-N and nth-value windows over
        // bitmaps cannot be built.
        throw new UnsupportedOperationException();
    }
}
