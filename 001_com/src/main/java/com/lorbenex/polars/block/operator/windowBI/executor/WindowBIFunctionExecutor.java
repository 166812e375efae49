/*
 * Defines the contract for per-function window executors: execute receives each input block with
 * its partition group ids, and getOutput later returns the result column for one block. The nested
 * Factory chooses the concrete executor from the called function and the window's sort channels
 * and orders. filterGroupIds is a shared helper that marks the rows a function's filter rejects.
 */
package com.lorbenex.polars.block.operator.windowBI.executor;

import com.lorbenex.polars.block.operator.windowBI.function.WindowBIProcessor;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCall;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public interface WindowBIFunctionExecutor extends KnownSize {

    /**
     * RankingWindowExecutor treats the order of these calls as block ids.
     */
    void execute(DataColumn[] dataColumns, DataColumn partitionGroupIds, int rowCount);

    /**
     * currentBlockId refers to a block by the order in which it was passed to execute, as
     * RankingWindowExecutor reads it.
     */
    DataColumn getOutput(DataColumn[] dataColumns, DataColumn partitionGroupIds, int currentBlockId, Context context);

    /**
     * Rows that do not pass the filter get group id -1.
     */
    default int[] filterGroupIds(Calculator calculator, DataColumn groupIds, DataColumn[] dataColumns) {
        int[] ids = new int[groupIds.rowSize()];
        // The filter is evaluated over the whole block at once, giving one value per row.
        DataColumn eval = calculator.eval(dataColumns, groupIds.rowSize());
        for (int row = 0; row < eval.rowSize(); row++) {
            // For example, group ids 3, 3, 5 with filter results true, null, false give 3, -1, -1.
            ids[row] = (eval.isNull(row) || eval.isError(row) || !eval.getBoolean(row)) ? -1 : groupIds.getInt(row);
        }
        return ids;
    }

    class Factory {

        /**
         * Sort channels and orders are parallel arrays; the rank functions read only index 0.
         */
        private final int[] sortChannels;
        private final SortOrder[] sortOrders;
        private final Field[] sourceFields;
        /**
         * Created on first need and shared by every ordered cumulative executor this factory
         * builds.
         */
        private CumulativeSorter cumulativeSorter;

        public Factory(int[] sortChannels, SortOrder[] sortOrders, Field[] sourceFields) {
            this.sortChannels = sortChannels;
            this.sortOrders = sortOrders;
            this.sourceFields = sourceFields;
        }

        public WindowBIFunctionExecutor create(WindowBIProcessor windowBIProcessor, WindowBIFunctionCall functionCall) {
            WindowBIFunction function = functionCall.getSignature().getWindowBIFunction();
            // rank() is handled before the argument check below, so it needs no arguments, only
            // exactly one sort order.
            if (function == WindowBIFunction.RANK) {
                Preconditions.checkArgument(sortOrders.length == 1, "Should have SortOrder for rank()");
                return new RankingWindowExecutor(windowBIProcessor, sortOrders[0], sortChannels[0], functionCall.getFilter());
            }
            if (function == WindowBIFunction.RANK_LIMIT || function == WindowBIFunction.DENSE_RANK_LIMIT) {
                Preconditions.checkArgument(sortOrders.length == 1, "Should have SortOrder for {}()", function);
                int sortChannel = sortChannels[0];
                Preconditions.checkArgument(functionCall.getArgs().get(0) instanceof ConstantExpression);
                // topN must be a constant and is narrowed with intValue; for example, a long 10
                // gives 10 and a double 3.7 gives 3.
                Object topN = ((ConstantExpression) functionCall.getArgs().get(0)).getValue();
                // The sort column's field is looked up by its channel index in sourceFields.
                return new RanLimitWindowExecutor(sourceFields[sortChannel], sortOrders[0], sortChannel,
                        ((Number) topN).intValue(), function == WindowBIFunction.DENSE_RANK_LIMIT, functionCall.getFilter());
            }
            List<RowExpression> args = functionCall.getArgs();
            Preconditions.checkArgument(!args.isEmpty(), "Insufficient arguments");
            if (function == WindowBIFunction.NTH) {
                return new NthWindowExecutor(functionCall);
            }
            // Cumulative functions use the sort order only when one is present; every other call
            // passes null channels and orders.
            if (function.isCumulative() && sortChannels != null && sortChannels.length > 0) {
                return create(windowBIProcessor, sourceFields, functionCall, sortChannels, sortOrders);
            }
            return create(windowBIProcessor, sourceFields, functionCall, null, null);
        }

        private WindowBIFunctionExecutor create(
                WindowBIProcessor windowBIProcessor,
                Field[] sourceFields,
                WindowBIFunctionCall functionCall,
                @Nullable int[] sortChannels,
                @Nullable SortOrder[] sortOrders) {

            // The cumulative check is repeated because the public create also sends cumulative
            // calls without sort channels here with nulls.
            if (functionCall.getSignature().getWindowBIFunction().isCumulative()) {
                if (sortChannels != null && sortChannels.length > 0) {
                    // Built once from the types of every source field, not only the sort columns,
                    // and reused by later calls.
                    if (cumulativeSorter == null) {
                        cumulativeSorter = new CumulativeSorter(Arrays.stream(sourceFields).map(Field::getFieldType).toArray(FieldType[]::new), sortChannels, sortOrders);
                    }
                    return new CumulativeWithOrderWindowExecutor(windowBIProcessor, cumulativeSorter, functionCall);
                }
                return new CumulativeWindowExecutor(windowBIProcessor, functionCall);
            }
            return new AggregateWindowExecutor(windowBIProcessor, functionCall);
        }
    }

}
