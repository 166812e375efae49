/*
 * Builds a WindowExecutor for one planned window call by dispatching on its window function.
 * create first tries the string DISTINCT_COUNT and STRING_DISTINCT_APPEND cases in withCloser. It
 * then falls back to the aggregate, ranking or value builders, and finally wraps the result with
 * the call's filter when one is present. Lag, lead and the string distinct executors come from a
 * static, replaceable factory that starts as DEFAULT, so register must run before create for a
 * replacement to be used.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowCall;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.window.WindowSignature;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.field.FieldType;

import javax.annotation.Nullable;

public class WindowExecutors {
    /**
     * Shared by every create call; register overwrites it for all executors built afterwards,
     * while executors already built keep their class.
     */
    private static WindowExecutorFactory WINDOWEXECUTORFACTORY = WindowExecutorFactory.DEFAULT;

    /**
     * Throws UnsupportedOperationException when no branch yields an executor, such as a function
     * flagged neither aggregate, ranking nor value, and also when a ranking call carries a filter.
     */
    public static WindowExecutor create(WindowCall call, Closer closer) {
        WindowExecutor windowExecutor = withCloser(call, closer);
        WindowSignature signature = call.getSignature();
        // withCloser returns null except for string DISTINCT_COUNT and STRING_DISTINCT_APPEND, so
        // only those skip the category dispatch; DISTINCT_COUNT over a non-string argument reaches
        // the dispatch below.
        if (windowExecutor == null) {
            if (signature.getFunction().isAggregate()) {
                windowExecutor = aggCreate(call, closer);
            } else if (signature.getFunction().isRanking()) {
                windowExecutor = rankCreate(call, closer);
            } else if (signature.getFunction().isValue()) {
                windowExecutor = valueCreate(call, closer);
            }
        }
        if (windowExecutor == null) {
            throw new UnsupportedOperationException(signature.getFunction().getName());
        }

        // The filter wraps whichever executor was chosen, including those from withCloser; ranking
        // executors are rejected instead of wrapped.
        if (call.getFilter().isPresent()) {
            if (signature.getFunction().isRanking()) {
                throw new UnsupportedOperationException("filter not support in ranking function");
            }
            return windowExecutor.withFilter(call.getFilter().get());
        } else {
            return windowExecutor;
        }
    }

    /**
     * The window function is mapped to an aggregation and the two return types must match, so a
     * planner that typed the window result differently fails here with both types in the message.
     */
    private static WindowExecutor aggCreate(WindowCall call, Closer closer) {
        WindowSignature signature = call.getSignature();
        AggregateSignature aggSignature = transAggregate(signature);
        Preconditions.checkArgument(signature.getRetType().equals(aggSignature.getReturnType()),
                "window ret type:%s, aggregate ret type:%s.",
                signature.getRetType(), aggSignature.getReturnType());
        return new AggregateWindowExecutor(aggSignature, closer);
    }

    private static WindowExecutor rankCreate(WindowCall call, Closer closer) {
        WindowSignature signature = call.getSignature();
        // Only NTILE reads an argument here; RANK, DENSE_RANK and ROW_NUMBER take none.
        switch (signature.getFunction()) {
            case RANK:
                return new RankWindowExecutor();
            case DENSE_RANK:
                return new DenseRankWindowExecutor();
            case ROW_NUMBER:
                return new RowNumberWindowExecutor();
            // INCREASING_ID is accepted as a ranking function but is rejected explicitly.
            case INCREASING_ID:
                throw new UnsupportedOperationException();
            case NTILE:
                // NTILE needs exactly one argument, a constant bucket count.
                Preconditions.checkArgument(call.getArgs().size() == 1 &&
                        call.getArgs().get(0) instanceof ConstantExpression);
                // The constant is converted through Number.intValue, which truncates, so a
                // constant 2.9 yields 2 buckets.
                int bucket = ((Number) ((ConstantExpression) call.getArgs().get(0)).getValue()).intValue();
                return new NTileWindowExecutor(bucket);
            default:
                throw new UnsupportedOperationException(signature.getFunction().getName());
        }
    }

    private static WindowExecutor valueCreate(WindowCall call, Closer closer) {
        WindowSignature signature = call.getSignature();
        switch (signature.getFunction()) {
            case FIRST:
                // FIRST and LAST get an appender for the argument type plus the call's
                // ignore-nulls flag.
                return new FirstWindowExecutor(DataColumnAppenders.create(signature.getArgType()), call.ignoreNulls());
            case LAST:
                return new LastWindowExecutor(DataColumnAppenders.create(signature.getArgType()), call.ignoreNulls());
            case LAG:
                // LAG and LEAD need exactly two arguments with the second a constant offset; the
                // first is the input column that WindowOperator reads as an input reference.
                Preconditions.checkArgument(call.getArgs().size() == 2 &&
                        call.getArgs().get(1) instanceof ConstantExpression);
                int offset = ((Number) ((ConstantExpression) call.getArgs().get(1)).getValue()).intValue();
                // No default column is supplied from here; the factory receives null for it.
                return WINDOWEXECUTORFACTORY.createLagExecutor(signature.getArgType(), call.ignoreNulls(), offset, null);
            case LEAD:
                Preconditions.checkArgument(call.getArgs().size() == 2 &&
                        call.getArgs().get(1) instanceof ConstantExpression);
                offset = ((Number) ((ConstantExpression) call.getArgs().get(1)).getValue()).intValue();
                return WINDOWEXECUTORFACTORY.createLeadExecutor(signature.getArgType(), call.ignoreNulls(), offset, null);
            default:
                throw new UnsupportedOperationException(signature.getFunction().getName());
        }
    }

    /**
     * Returns executors only for the string distinct cases and null for every other function,
     * which is how create knows to fall back to the category dispatch.
     */
    @Nullable
    private static WindowExecutor withCloser(WindowCall call, Closer closer) {
        WindowSignature signature = call.getSignature();
        if (signature.getFunction() == WindowFunction.DISTINCT_COUNT &&
                signature.getArgType().getDataType().isString()) {
            return WINDOWEXECUTORFACTORY.getStringDistinctCountWindowExecutor(call, closer);
        }
        if (signature.getFunction() == WindowFunction.STRING_DISTINCT_APPEND) {
            // With one string argument the unordered appender gets a null separator. A single
            // non-string argument reaches the last branch and fails its three-argument check.
            if (call.getArgs().size() == 1 && signature.getArgType().getDataType().isString()) {
                return WINDOWEXECUTORFACTORY.getStringDistinctAppendAggregateWindowExecutor(closer, null);
            } else if (call.getArgs().size() == 2) {
                Preconditions.checkArgument(call.getArgs().get(1) instanceof ConstantExpression);
                // The constant is cast to String; "sep=|" yields the separator "|", and "sep="
                // yields an empty separator.
                String arg = (String) ((ConstantExpression) call.getArgs().get(1)).getValue();
                if (arg.startsWith("sep=")) {
                    return WINDOWEXECUTORFACTORY.getStringDistinctAppendAggregateWindowExecutor(closer, arg.substring("sep=".length()));
                } else {
                    // A second argument not starting with "sep=" must start with "order="; the
                    // rest is passed to SortOrder.valueOf, which throws IllegalArgumentException
                    // for an unknown constant name.
                    Preconditions.checkArgument(arg.startsWith("order="));
                    return new StringOrderedDistinctAppendAggregateWindowExecutor(closer,
                            SortOrder.valueOf(arg.substring("order=".length())));
                }
            } else {
                // both "sep=" and "order=" options given, in either order
                Preconditions.checkArgument(call.getArgs().size() == 3 &&
                        call.getArgs().get(1) instanceof ConstantExpression &&
                        call.getArgs().get(2) instanceof ConstantExpression);
                String sep = null;
                SortOrder order = null;
                // Each option is either "sep=" or "order=", and checkState rejects a repeated
                // kind, so after both passes sep and order are each set exactly once; for
                // ("order=X", "sep=;") order comes from the first pass and sep ";" from the
                // second.
                for (int i = 1; i <= 2; i++) {
                    String arg = (String) ((ConstantExpression) call.getArgs().get(i)).getValue();
                    if (arg.startsWith("sep=")) {
                        Preconditions.checkState(sep == null);
                        sep = arg.substring("sep=".length());
                    } else {
                        Preconditions.checkArgument(arg.startsWith("order="));
                        Preconditions.checkState(order == null);
                        order = SortOrder.valueOf(arg.substring("order=".length()));
                    }
                }
                return new StringOrderedDistinctAppendAggregateWindowExecutor(closer, order, sep);
            }
        }
        return null;
    }

    /**
     * Nine functions map one-to-one onto the aggregation of the same name over the window argument
     * type; any other function throws here.
     */
    private static AggregateSignature transAggregate(WindowSignature signature) {
        switch (signature.getFunction()) {
            case SUM:
                return AggregateSignature.create(AggregateSignature.Aggregation.SUM, signature.getArgType());
            case COUNT:
                return AggregateSignature.create(AggregateSignature.Aggregation.COUNT, signature.getArgType());
            case DISTINCT_COUNT:
                return AggregateSignature.create(AggregateSignature.Aggregation.DISTINCT_COUNT, signature.getArgType());
            case AVG:
                return AggregateSignature.create(AggregateSignature.Aggregation.AVG, signature.getArgType());
            case MIN:
                return AggregateSignature.create(AggregateSignature.Aggregation.MIN, signature.getArgType());
            case MAX:
                return AggregateSignature.create(AggregateSignature.Aggregation.MAX, signature.getArgType());
            case VARIANCE:
                return AggregateSignature.create(AggregateSignature.Aggregation.VARIANCE, signature.getArgType());
            case STANDARD_DEVIATION:
                return AggregateSignature.create(AggregateSignature.Aggregation.STANDARD_DEVIATION, signature.getArgType());
            case MEDIAN:
                return AggregateSignature.create(AggregateSignature.Aggregation.MEDIAN, signature.getArgType());
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Replaces the factory for every later create call in the process.
     */
    public static void register(WindowExecutorFactory factory) {
        WINDOWEXECUTORFACTORY = factory;
    }

    /**
     * Lets the executors for lag, lead and the string distinct functions be substituted; DEFAULT
     * builds this package's implementations, creating an appender for the field type where one is
     * needed.
     */
    public interface WindowExecutorFactory {
        WindowExecutorFactory DEFAULT = new WindowExecutorFactory() {
            @Override
            public StringDistinctWindowExecutor getStringDistinctCountWindowExecutor(WindowCall call, Closer closer) {
                // Forwards the call's ignore-nulls flag along with the closer.
                return new StringDistinctCountWindowExecutor(closer, call.ignoreNulls());
            }

            @Override
            public StringDistinctWindowExecutor getStringDistinctAppendAggregateWindowExecutor(Closer closer, String sep) {
                return new StringDistinctAppendAggregateWindowExecutor(closer, sep);
            }

            @Override
            public WindowExecutor createLeadExecutor(FieldType fieldType, boolean ignoreNulls, int offset, DataColumn defaultValue) {
                return new LeadWindowExecutor(DataColumnAppenders.create(fieldType), ignoreNulls, offset, defaultValue);
            }

            @Override
            public WindowExecutor createLagExecutor(FieldType fieldType, boolean ignoreNulls, int offset, DataColumn defaultValue) {
                return new LagWindowExecutor(DataColumnAppenders.create(fieldType), ignoreNulls, offset, defaultValue);
            }
        };

        StringDistinctWindowExecutor getStringDistinctCountWindowExecutor(WindowCall call, Closer closer);

        StringDistinctWindowExecutor getStringDistinctAppendAggregateWindowExecutor(Closer closer, String sep);

        WindowExecutor createLeadExecutor(FieldType fieldType, boolean ignoreNulls, int offset, @Nullable DataColumn defaultValue);

        WindowExecutor createLagExecutor(FieldType fieldType, boolean ignoreNulls, int offset, @Nullable DataColumn defaultValue);
    }

}
