/*
 * Supplies planning signatures and runtime helpers for a user-defined column type whose values are
 * stored as nullable ints, as the int columns, int appender and int sort, rank, nth and
 * aggregation helpers built here show. The signature methods pick each function's result type:
 * count-like functions give INT and value-picking functions keep the argument type.
 * createAggregator then builds the matching executor for a resolved aggregate signature. The int
 * min, max, first and last aggregators are wrapped so that they report that argument type.
 */
package com.lorbenex.polars.core.type;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.gen.NullableCountAggregator;
import com.lorbenex.polars.block.operator.join.CrossJoinOperator;
import com.lorbenex.polars.block.operator.join.appender.rand.BufferedColumnAppender;
import com.lorbenex.polars.block.operator.join.appender.rand.IntAppender;
import com.lorbenex.polars.block.operator.sort.helper.ColumnSortHelper;
import com.lorbenex.polars.block.operator.windowBI.executor.nth.NthWindowHelper;
import com.lorbenex.polars.block.operator.windowBI.executor.rank.RankLimitHelper;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.window.WindowSignature;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignature;
import com.lorbenex.polars.gen.aggregation.DistinctCountAggregators;
import com.lorbenex.polars.gen.aggregation.FirstAggregators;
import com.lorbenex.polars.gen.aggregation.LastAggregators;
import com.lorbenex.polars.gen.aggregation.MinMaxAggregators;
import com.lorbenex.polars.gen.aggregation.SortProcessors;
import com.lorbenex.polars.gen.nthoperator.NthWindowHelpers;
import com.lorbenex.polars.gen.ranklimit.RankLimitHelpers;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.ConstantDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.NullDataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExtendedDateTypeFoundation extends TypeFoundation {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExtendedDateTypeFoundation.class);

    /**
     * The type must be user-defined, because TypeFoundation.registerAll checks isUserDefine and
     * fails for any other type.
     */
    protected ExtendedDateTypeFoundation(DataType type) {
        super(type);
    }

    /**
     * COUNT and DISTINCT_COUNT always produce a plain INT field, whatever the argument type is.
     * MAX, MIN, FIRST, LAST and REPEAT_ERROR return a value of the argument's own type. Any other
     * aggregation throws UnsupportedOperationException naming both the type and the function.
     */
    @Override
    public AggregateSignature createAggregateSignature(AggregateSignature.Aggregation aggregation, FieldType argType) {
        switch (aggregation) {
            case COUNT:
            case DISTINCT_COUNT:
                return new AggregateSignature(aggregation, argType, FieldTypes.createSimplicity(DataTypes.INT));
            case MAX:
            case MIN:
            case FIRST:
            case LAST:
            case REPEAT_ERROR:
                return new AggregateSignature(aggregation, argType, argType);
            default:
                throw new UnsupportedOperationException(String.format("%s unsupported %s ", argType.getDataType().getName(), aggregation.getName()));

        }
    }

    /**
     * This follows the same result-type rule as the aggregate signatures, but for BI window
     * functions, and accepts only COUNT, DISTINCT_COUNT, MAX, MIN, FIRST and LAST.
     */
    @Override
    public WindowBIFunctionSignature createWindowBISignature(WindowBIFunction func, FieldType argType) {
        switch (func) {
            case COUNT:
            case DISTINCT_COUNT:
                return new WindowBIFunctionSignature(func, argType, FieldTypes.createSimplicity(DataTypes.INT));
            case MAX:
            case MIN:
            case FIRST:
            case LAST:
                return new WindowBIFunctionSignature(func, argType, argType);
            default:
                throw new UnsupportedOperationException(String.format("%s unsupported %s ", argType.getDataType().getName(), func.getName()));

        }
    }

    /**
     * LEAD and LAG are accepted here as well. They copy a value from another row of the same
     * column, so they keep the argument type just like MAX or FIRST.
     */
    @Override
    public WindowSignature createWindowSignature(WindowFunction func, FieldType argType) {
        switch (func) {
            case COUNT:
            case DISTINCT_COUNT:
                return new WindowSignature(func, argType, FieldTypes.createSimplicity(DataTypes.INT));
            case MAX:
            case MIN:
            case FIRST:
            case LAST:
            case LEAD:
            case LAG:
                return new WindowSignature(func, argType, argType);
            default:
                throw new UnsupportedOperationException(String.format("%s unsupported %s ", argType.getDataType().getName(), func.getName()));

        }
    }

    /**
     * The signature must carry a user-defined argument type, or the precondition fails before any
     * aggregator is built. ignoreNulls reaches only the COUNT, FIRST and LAST aggregators;
     * DISTINCT_COUNT, MIN and MAX are built without it.
     */
    @Override
    public Aggregator createAggregator(AggregateSignature signature, boolean ignoreNulls, Closer closer) {
        // Each branch below calls getArgType().get(), so this check also guarantees the Optional
        // is present before it is unwrapped.
        Preconditions.checkArgument(signature.getArgType().isPresent() && signature.getArgType().get().getDataType().isUserDefine());
        switch (signature.getAggregation()) {
            case COUNT:
                return new NullableCountAggregator(ignoreNulls);
            case DISTINCT_COUNT:
                return new DistinctCountAggregators.DistinctCountNullableInt();
            case MAX:
                return new MaxAggregatorWithType(signature.getArgType().get());
            case MIN:
                return new MinAggregatorWithType(signature.getArgType().get());
            case FIRST:
                return new FirstAggregatorWithType(signature.getArgType().get(), ignoreNulls);
            case LAST:
                return new LastAggregatorWithType(signature.getArgType().get(), ignoreNulls);
            default:
                throw new UnsupportedOperationException(String.format("%s unsupported %s ", signature.getArgType().get().getDataType().getName(), signature.getAggregation().getName()));
        }
    }

    /**
     * The rank-limit logic runs directly on the int storage, passing order, topN and dense through
     * unchanged.
     */
    @Override
    public RankLimitHelper createRankLimit(SortOrder order, int topN, boolean dense) {
        return new RankLimitHelpers.NullableIntRankLimitHelper(order, topN, dense);
    }

    /**
     * As with rank limits, n, isTop and distinct are passed straight to the nullable int helper.
     */
    @Override
    public NthWindowHelper createNthWindowHelper(int n, boolean isTop, boolean distinct) {
        return new NthWindowHelpers.NullableIntNthWindowHelper(n, isTop, distinct);
    }

    /**
     * The appender is given udfType so the int values it buffers can be tagged with the
     * user-defined type.
     */
    @Override
    public BufferedColumnAppender createBufferedAppender(UserDefineType udfType) {
        return new IntAppender(udfType);
    }

    /**
     * The returned creator repeats one row of the inner column across rowSize output rows. For
     * example, if inner row 4 holds 20 and rowSize is 1000, the result is a constant column of
     * 1000 rows, all equal to 20.
     */
    @Override
    public CrossJoinOperator.SingleValueCreator createSingleValueCreator(DataType argType) {
        return (inner, rowIndex, rowSize) -> {
            // The null check must come first so that a null source row becomes an all-null column
            // of argType, instead of a constant built from the int slot.
            if (inner.isNull(rowIndex)) {
                return new NullDataColumn(rowSize, argType);
            }
            // The value is copied into a one-element int column so the constant column has its own
            // single backing row and does not refer to inner.
            DataColumn data = new IntArrayDataColumn(new int[]{inner.getInt(rowIndex)}, 1, argType);
            return new ConstantDataColumn(data, rowSize);
        };
    }

    /**
     * Each of the four null-placement orders maps to the matching int sort helper sized for
     * rowSize rows. Any other SortOrder value throws UnsupportedOperationException carrying the
     * order's name.
     */
    @Override
    public ColumnSortHelper createSortHelper(SortOrder order, int rowSize, FieldType argType, Context context) {
        switch (order) {
            case ASC_NULLS_FIRST:
                return new SortProcessors.IntAscNullsFirstHelper(rowSize);
            case ASC_NULLS_LAST:
                return new SortProcessors.IntAscNullsLastHelper(rowSize);
            case DESC_NULLS_FIRST:
                return new SortProcessors.IntDescNullsFirstHelper(rowSize);
            case DESC_NULLS_LAST:
                return new SortProcessors.IntDescNullsLastHelper(rowSize);
            default:
                throw new UnsupportedOperationException(order.name());
        }
    }

    /**
     * It reuses the nullable int minimum logic and overrides only the reported result type. That
     * type is the argument type handed in by createAggregator.
     */
    public static class MinAggregatorWithType extends MinMaxAggregators.NullableIntMin {
        private final FieldType type;

        public MinAggregatorWithType(FieldType type) {
            this.type = type;
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    /**
     * Like MinAggregatorWithType, this is the int maximum with its result type replaced by the
     * given field type.
     */
    public static class MaxAggregatorWithType extends MinMaxAggregators.NullableIntMax {
        private final FieldType type;

        public MaxAggregatorWithType(FieldType type) {
            this.type = type;
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    /**
     * This first-value aggregator keeps the int base's null handling, with ignoreNulls forwarded
     * to it, and reports the given field type.
     */
    public static class FirstAggregatorWithType extends FirstAggregators.FirstNullableInt {
        private final FieldType type;

        public FirstAggregatorWithType(FieldType type, boolean ignoreNulls) {
            super(ignoreNulls);
            this.type = type;
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    /**
     * This last-value aggregator mirrors FirstAggregatorWithType on top of the nullable int last
     * aggregator.
     */
    public static class LastAggregatorWithType extends LastAggregators.LastNullableInt {
        private final FieldType type;

        public LastAggregatorWithType(FieldType type, boolean ignoreNulls) {
            super(ignoreNulls);
            this.type = type;
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }
}
