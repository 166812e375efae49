/*
 * Defines the per-type support contract. Each subclass wraps one DataType and provides the
 * signatures, aggregators, sort helpers, join appenders, single-value creators, casts, rank-limit
 * helpers and nth-window helpers for that type. registerAll is the setup step, and TypeFoundations
 * calls it before storing the foundation. It checks that the type is user-defined and registers
 * the type's UDF form with UserDefineTypes.
 */
package com.lorbenex.polars.core.type;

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
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.data.type.UserDefineTypes;
import com.lorbenex.polars.spi.field.FieldType;

public abstract class TypeFoundation {
    /**
     * TypeFoundations reads this field directly and uses it as the registry key, so it should not
     * change after registration.
     */
    protected final DataType type;

    protected TypeFoundation(DataType type) {
        this.type = type;
    }

    /**
     * At present the only registration step is the user-defined type registration.
     */
    public void registerAll() {
        registerUserDefine();
    }

    public DataType type() {
        return type;
    }

    public abstract AggregateSignature createAggregateSignature(AggregateSignature.Aggregation aggregation, FieldType argType);

    public abstract WindowBIFunctionSignature createWindowBISignature(WindowBIFunction func, FieldType argType);

    public abstract WindowSignature createWindowSignature(WindowFunction func, FieldType argType);

    /**
     * This convenience overload always ignores nulls, delegating with ignoreNulls set to true.
     */
    public Aggregator createAggregator(AggregateSignature signature, Closer closer) {
        return createAggregator(signature, true, closer);
    }

    public abstract Aggregator createAggregator(AggregateSignature signature, boolean ignoreNulls, Closer closer);

    public abstract ColumnSortHelper createSortHelper(SortOrder order, int rowSize, FieldType argType, Context context);

    public abstract BufferedColumnAppender createBufferedAppender(UserDefineType udfType);

    public abstract CrossJoinOperator.SingleValueCreator createSingleValueCreator(DataType argType);

    public abstract RowExpression castFrom(RowExpression expression, UserDefineType type);

    /**
     * If the precondition fails, the error message names the type and UserDefineTypes.register is
     * never reached. The type is therefore registered only if it is user-defined.
     */
    private void registerUserDefine() {
        Preconditions.checkArgument(type.isUserDefine(), "error type: " + type.getName());
        UserDefineTypes.register(type.toUDF());
    }

    public abstract RankLimitHelper createRankLimit(SortOrder order, int topN, boolean dense);

    public abstract NthWindowHelper createNthWindowHelper(int n, boolean isTop, boolean distinct);
}
