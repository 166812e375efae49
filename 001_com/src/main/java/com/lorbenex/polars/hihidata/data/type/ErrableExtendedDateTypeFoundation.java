/*
 * Supplies the operators that the block engine needs for packed-int date types: sort helpers,
 * aggregators, window signatures, rank-limit and nth helpers, buffered appenders and cross-join
 * single-value creators. Every one of them handles the column as ints that may hold errors or
 * nulls. Five nested subclasses each bind one concrete type instance and override castFrom to emit
 * a call to that type's cast function. registerAllFoundation registers one instance of each with
 * TypeFoundations. The nested aggregator classes reuse generic errable-int aggregators but report
 * the argument's field type as their result, so the result of MIN, MAX, FIRST and so on stays in
 * the date type instead of a plain int.
 */
package com.lorbenex.polars.hihidata.data.type;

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
import com.lorbenex.polars.core.type.ExtendedDateTypeFoundation;
import com.lorbenex.polars.core.type.TypeFoundations;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.hihidata.data.operator.aggregation.HiCountAggregator;
import com.lorbenex.polars.hihidata.data.operator.join.appender.IntAppenderSupportErr;
import com.lorbenex.polars.hihidata.data.operator.sort.SupportErrSorters;
import com.lorbenex.polars.hihidata.gen.aggregation.DistinctCountAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.FirstAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.LastAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.MinMaxAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.RepeatErrorAggregators;
import com.lorbenex.polars.hihidata.gen.nthoperator.NthWindowHelpers;
import com.lorbenex.polars.hihidata.gen.ranklimit.RankLimitHelpers;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

public abstract class ErrableExtendedDateTypeFoundation extends ExtendedDateTypeFoundation {

    /**
     * The data type given here is the one the parent foundation describes; each nested subclass
     * passes its own type.
     */
    protected ErrableExtendedDateTypeFoundation(DataType dataType) {
        super(dataType);
    }

    @Override
    public ColumnSortHelper createSortHelper(SortOrder order, int positionCount, FieldType type, Context context) {
        // Only the two nulls-last orders are supported. Any other SortOrder throws with the
        // order's name.
        switch (order) {
            case ASC_NULLS_LAST:
                return new SupportErrSorters.SupportErrorIntAscNullsLastHelper(positionCount);
            case DESC_NULLS_LAST:
                return new SupportErrSorters.SupportErrorIntDescNullsLastHelper(positionCount);
            default:
                throw new UnsupportedOperationException(order.name());
        }
    }

    @Override
    public Aggregator createAggregator(AggregateSignature signature, boolean ignoreNulls, Closer closer) {
        // The argument type must be present and user-defined. The unguarded get() calls in the
        // cases below rely on this check having passed.
        Preconditions.checkArgument(signature.getArgType().isPresent() && signature.getArgType().get().getDataType().isUserDefine());
        switch (signature.getAggregation()) {
            case COUNT:
                // Only COUNT and the FIRST and LAST aggregators receive ignoreNulls;
                // DISTINCT_COUNT, MAX, MIN and REPEAT_ERROR are built without it.
                return new HiCountAggregator(ignoreNulls);
            case DISTINCT_COUNT:
                return new DistinctCountAggregators.DistinctCountErrableInt();
            case MAX:
                // The value-returning aggregators are wrapped so that getResultType reports the
                // argument field type rather than the int type of their base class.
                return new ErrMaxAggregatorWithType(signature.getArgType().get());
            case MIN:
                return new ErrMinAggregatorWithType(signature.getArgType().get());
            case FIRST:
                return new ErrFirstAggregatorWithType(signature.getArgType().get(), ignoreNulls);
            case LAST:
                return new ErrLastAggregatorWithType(signature.getArgType().get(), ignoreNulls);
            case REPEAT_ERROR:
                return new ErrRepeatErrorAggregatorWithType(signature.getArgType().get());
            default:
                // Any other aggregation throws, naming both the data type and the aggregation.
                throw new UnsupportedOperationException(String.format("%s unsupported %s ", (signature.getArgType().get()).getDataType().getName(), signature.getAggregation().getName()));
        }
    }

    @Override
    public WindowBIFunctionSignature createWindowBISignature(WindowBIFunction func, FieldType argsType) {
        // Counting functions always yield a simple INT. Functions that pick or rank existing
        // values return the argument type, so their output keeps the date type.
        switch (func) {
            case COUNT:
            case DISTINCT_COUNT:
            case CUMULATIVE_COUNT:
            case CUMULATIVE_DISTINCT_COUNT:
                return new WindowBIFunctionSignature(func, argsType, FieldTypes.createSimplicity(DataTypes.INT));
            case NTH:
            case MAX:
            case CUMULATIVE_MAX:
            case MIN:
            case CUMULATIVE_MIN:
            case FIRST:
            case LAST:
            case RANK_LIMIT:
                return new WindowBIFunctionSignature(func, argsType, argsType);
            default:
                throw new UnsupportedOperationException(String.format("%s unsupported %s ", argsType.getDataType().getName(), func.getName()));
        }
    }

    @Override
    public WindowSignature createWindowSignature(WindowFunction func, FieldType argsType) {
        // The same split as for BI windows: COUNT and DISTINCT_COUNT give INT, while
        // value-returning functions, including LEAD and LAG, keep the argument type.
        switch (func) {
            case COUNT:
            case DISTINCT_COUNT:
                return new WindowSignature(func, argsType, FieldTypes.createSimplicity(DataTypes.INT));
            case MAX:
            case MIN:
            case FIRST:
            case LAST:
            case LEAD:
            case LAG:
                return new WindowSignature(func, argsType, argsType);
            default:
                throw new UnsupportedOperationException(String.format("%s unsupported %s ", argsType.getDataType().getName(), func.getName()));
        }
    }

    @Override
    public RankLimitHelper createRankLimit(SortOrder order, int topN, boolean dense) {
        // Errable-int helpers are used because the packed values are compared as ints.
        return new RankLimitHelpers.SupportErrNullableIntRankLimitHelper(order, topN, dense);
    }

    @Override
    public NthWindowHelper createNthWindowHelper(int targetIndex, boolean isTop, boolean distinct) {
        return new NthWindowHelpers.SupportErrorIntNthWindowHelper(targetIndex, isTop, distinct);
    }

    @Override
    public BufferedColumnAppender createBufferedAppender(UserDefineType type) {
        // The appender is created for the given user-defined type on each call.
        return new IntAppenderSupportErr(type);
    }

    @Override
    public CrossJoinOperator.SingleValueCreator createSingleValueCreator(DataType dataType) {

        // The single-value creator is chosen for the errable form of the UDF's basic type, not for
        // this date type itself. The dataType argument must convert through toUDF.
        return HiDataTypes.createErrable(dataType.toUDF().getBasicType()).accept(CrossJoinOperator.SingleValueVisitorFactory.getSingleValueVisitor());
    }

    public static class MonthDay extends ErrableExtendedDateTypeFoundation {

        public MonthDay() {
            // A new MonthDayType is created for each foundation instance. castFrom wraps the
            // expression in a call to "@cast2monthday" and ignores the target type argument.
            super(new MonthDayType());
        }

        @Override
        public RowExpression castFrom(RowExpression expression, UserDefineType type) {
            return RowExpressions.call("@cast2monthday", expression);
        }
    }

    public static class YearMonth extends ErrableExtendedDateTypeFoundation {

        public YearMonth() {
            super(new YearMonthType());
        }

        @Override
        public RowExpression castFrom(RowExpression expression, UserDefineType type) {
            return RowExpressions.call("@cast2yearmonth", expression);
        }
    }

    public static class YearPeriod extends ErrableExtendedDateTypeFoundation {
        public YearPeriod() {
            // YearPeriod uses the shared IDENTITY_INSTANCE rather than creating a new type. This
            // is the only subclass whose cast depends on the target type's settings.
            super(YearPeriodType.IDENTITY_INSTANCE);
        }

        @Override
        public RowExpression castFrom(RowExpression expression, UserDefineType type) {
            // The target must be a YearPeriodType, or the cast throws ClassCastException. Its
            // start is passed as a LONG constant and its step as an INT constant, so a target with
            // step 3 yields @cast2yearperiod(expr, start, 3).
            return RowExpressions.call("@cast2yearperiod", expression, new ConstantExpression(Long.valueOf(((YearPeriodType) type).getStart()), DataTypes.LONG), new ConstantExpression(((YearPeriodType) type).getStep(), DataTypes.INT));
        }
    }

    public static class YearSeason extends ErrableExtendedDateTypeFoundation {

        public YearSeason() {
            super(new YearSeasonType());
        }

        @Override
        public RowExpression castFrom(RowExpression expression, UserDefineType type) {
            return RowExpressions.call("@cast2yearseason", expression);
        }
    }

    public static class YearWeek extends ErrableExtendedDateTypeFoundation {
        public YearWeek() {
            super(new YearWeekType());
        }

        @Override
        public RowExpression castFrom(RowExpression expression, UserDefineType type) {
            return RowExpressions.call("@cast2yearweek", expression);
        }
    }

    /**
     * Each call constructs and registers fresh instances of all five foundations.
     */
    public static void registerAllFoundation() {
        TypeFoundations.register(new MonthDay());
        TypeFoundations.register(new YearMonth());
        TypeFoundations.register(new YearPeriod());
        TypeFoundations.register(new YearSeason());
        TypeFoundations.register(new YearWeek());
    }


    /**
     * Behaves like the generic errable-int minimum, but reports the field type given at
     * construction as its result.
     */
    public static class ErrMinAggregatorWithType extends MinMaxAggregators.ErrableIntMin {

        /**
         * The argument's field type, returned unchanged as the result type.
         */
        private final FieldType type;

        public ErrMinAggregatorWithType(FieldType type) {
            this.type = type;
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    public static class ErrMaxAggregatorWithType extends MinMaxAggregators.ErrableIntMax {
        private final FieldType type;

        public ErrMaxAggregatorWithType(FieldType type) {
            this.type = type;
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    public static class ErrFirstAggregatorWithType extends FirstAggregators.FirstErrableInt {
        private final FieldType type;

        /**
         * ignoreNulls goes to the base aggregator; this subclass only replaces the reported result
         * type.
         */
        public ErrFirstAggregatorWithType(FieldType type, boolean ignoreNulls) {
            super(ignoreNulls);
            this.type = type;
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    public static class ErrLastAggregatorWithType extends LastAggregators.LastErrableInt {
        private final FieldType type;

        public ErrLastAggregatorWithType(FieldType type, boolean ignoreNulls) {
            super(ignoreNulls);
            this.type = type;
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    public static class ErrRepeatErrorAggregatorWithType extends RepeatErrorAggregators.RepeatErrorErrorableInt {
        private final FieldType type;

        /**
         * No ignoreNulls is taken here, matching the REPEAT_ERROR case in createAggregator.
         */
        public ErrRepeatErrorAggregatorWithType(FieldType type) {
            this.type = type;
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }
}
