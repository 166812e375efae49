/*
 * Builds the WindowBIProcessor for a window function call. get first validates the call and
 * returns a marker processor for ranking-style functions. Otherwise it uses a processor from the
 * signature registry if one is supplied. Failing that, it converts the window function to an
 * aggregation and wraps an Aggregator built from an equivalent AggregateCall. The two convert
 * methods form that fallback: one maps the function enum, and the other builds and checks the
 * aggregate signature.
 */
package com.lorbenex.polars.block.operator.windowBI.function;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.operator.sort.SortColumnSchema;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregatePeriod;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.windowBI.AggWrap;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCall;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignature;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Supplier;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.SortSchemaBase;
import com.lorbenex.polars.spi.data.type.DataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowBIProcessors {
    /**
     * Consulted by get before the aggregator fallback; each lookup calls the supplier for a new
     * processor.
     */
    final static Map<WindowBIFunctionSignature, Supplier<WindowBIProcessor>> registers = new HashMap<>();
    private static final Logger LOGGER = LoggerFactory.getLogger(WindowBIProcessors.class);

    public static void register(
        WindowBIFunction windowBIFunction,
        DataType argType,
        DataType retType,
        Class< ? extends WindowBIProcessor> clazz
    ) {
    }

    @Nullable
    private static AggregateSignature.Aggregation convert(WindowBIFunction windowBIFunction) {
        switch (windowBIFunction) {
            case CUMULATIVE_SUM:
                return AggregateSignature.Aggregation.SUM;
            case CUMULATIVE_AVG:
                return AggregateSignature.Aggregation.AVG;
            case CUMULATIVE_MIN:
                return AggregateSignature.Aggregation.MIN;
            case CUMULATIVE_MAX:
                return AggregateSignature.Aggregation.MAX;
            case CUMULATIVE_COUNT:
                return AggregateSignature.Aggregation.COUNT;
            case CUMULATIVE_DISTINCT_COUNT:
                return AggregateSignature.Aggregation.DISTINCT_COUNT;
            case MEDIAN:
                return AggregateSignature.Aggregation.MEDIAN;
            case VARIANCE:
            case CUMULATIVE_VARIANCE:
                return AggregateSignature.Aggregation.VARIANCE;
            case STANDARD_DEVIATION:
            case CUMULATIVE_STANDARD_DEVIATION:
                return AggregateSignature.Aggregation.STANDARD_DEVIATION;

            case SUM:
                return AggregateSignature.Aggregation.SUM;
            case AVG:
                return AggregateSignature.Aggregation.AVG;
            case MIN:
                return AggregateSignature.Aggregation.MIN;
            case MAX:
                return AggregateSignature.Aggregation.MAX;
            case COUNT:
                return AggregateSignature.Aggregation.COUNT;
            case DISTINCT_COUNT:
                return AggregateSignature.Aggregation.DISTINCT_COUNT;
            case FIRST:
                return AggregateSignature.Aggregation.FIRST;
            case LAST:
                return AggregateSignature.Aggregation.LAST;
            case STRING_DISTINCT_APPEND:
                return AggregateSignature.Aggregation.STRING_DISTINCT_APPEND;
            default:
                return null;
        }
    }

    @Nullable
    private static AggregateSignature convert(WindowBIFunctionSignature signature) {
        AggregateSignature.Aggregation aggregation = convert(signature.getWindowBIFunction());
        if (aggregation == null) {
            return null;
        }
        AggregateSignature aggregateSignature = AggregateSignature.create(aggregation, signature.getArgType());
        Preconditions.checkState(aggregateSignature.getReturnType().equals(signature.getRetType()));
        return aggregateSignature;
    }

    /**
     * The validation runs for every call, ranking functions included. The registry is checked
     * before conversion, so a registered supplier takes precedence over the aggregator path. The
     * closer is handed to Aggregators.create.
     */
    public static WindowBIProcessor get(WindowBIFunctionCall call, Closer closer) {
        WindowBIFunctionSignature signature = call.getSignature();
        Preconditions.checkArgument(!call.isDistinct(), "distinct need false");
        Preconditions.checkArgument(!call.isApproximate(), "approximate need true");
        List<SortSchemaBase> sortSchemas = new ArrayList<>();
        // Order keys are accepted in one shape only. For example, STRING_DISTINCT_APPEND over
        // column 3 with a constant second argument, ordered by column 3, passes; ordering by
        // column 4, adding a second order key, or using any other function fails. Because the
        // class checks use getClass equality, subclasses of these expression and schema types do
        // not match.
        if (call.getOrderKeys().size() != 0) {
            List<RowExpression> args = call.getArgs();
            List<SortSchemaBase> order = call.getOrderKeys();
            //  args 只能有一个，或者是第二个参数为 ConstantExpression 类型
            //  order 只能是有一列
            //  arg 和 order 对应同一列
            //  只有 STRING_DISTINCT_APPEND 支持 order
            Preconditions.checkArgument((args.size() == 1 || (args.size() == 2 && args.get(1)
                .getClass() == ConstantExpression.class)) && order.size() == 1 && args.get(0)
                .getClass() == InputReferenceExpression.class && order
                .get(0)
                .getClass() == SortColumnSchema.class && ((InputReferenceExpression) args.get(0))
                .getField() == ((SortColumnSchema) order.get(0)).getColumnId() && signature.getWindowBIFunction() == WindowBIFunction.STRING_DISTINCT_APPEND);
            // That single sort key becomes the aggregate's ordering; without order keys the list
            // stays empty.
            sortSchemas.add(call.getOrderKeys().get(0));
        }
        WindowBIFunction function = signature.getWindowBIFunction();
        // These functions get a processor whose methods all throw, returned before any registry or
        // aggregate lookup.
        if (function == WindowBIFunction.RANK || function == WindowBIFunction.RANK_LIMIT ||
            function == WindowBIFunction.DENSE_RANK_LIMIT || function == WindowBIFunction.NTH) {
            return new FakeRankingBIProcessor();
        }
        WindowBIProcessor ret = null;
        // A supplier that returns null falls through to the aggregate path.
        if (registers.containsKey(signature)) {
            ret = registers.get(signature).get();
        }
        if (ret != null) {
            return ret;
        }
        AggregateSignature aggregateSignature = convert(signature);
        // Functions that are neither registered nor mapped to an aggregation end here.
        if (aggregateSignature == null) {
            throw new IllegalStateException("未找到 WindowProcessor: " + signature);
        }
        // The alias, arguments, filter, null handling and flags are forwarded unchanged, and
        // AggregatePeriod.NONE is always used.
        AggregateCall aggregateCall = AggregateCall.create(
            call.getAlias(),
            aggregateSignature,
            call.getArgs(),
            call.getFilter(),
            sortSchemas,
            call.isIgnoreNulls(),
            call.isDistinct(),
            call.isApproximate(),
            AggregatePeriod.NONE
        );
        Aggregator aggregator = Aggregators.create(aggregateCall, closer);
        // The aggregator reaches window callers only through the AggWrap wrapper.
        return new AggWrap(aggregator);
    }
}
