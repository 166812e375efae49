/*
 * Produces running aggregate values within each group, one block at a time and without any sort.
 * execute only grows the aggregator to fit the block's group ids. The real work happens in
 * getOutput: it projects the argument, picks filtered or plain ids, and asks the aggregator's
 * executeCumulative for one value per row in the block's own row order.
 */
package com.lorbenex.polars.block.operator.windowBI.executor;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.project.BlockProjection;
import com.lorbenex.polars.block.operator.project.ExpressionProjection;
import com.lorbenex.polars.block.operator.windowBI.function.WindowBIProcessor;
import com.lorbenex.polars.block.planner.plan.windowBI.AggWrap;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCall;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.Calculators;
import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.util.Arrays;

public class CumulativeWindowExecutor implements WindowBIFunctionExecutor {
    /**
     * Taken from the AggWrap processor without a null check; the constructor rejects any other
     * processor type.
     */
    private final Aggregator aggregator;

    private final BlockProjection projection;
    private Calculator calculator = null;


    public CumulativeWindowExecutor(WindowBIProcessor windowBIProcessor, WindowBIFunctionCall functionCall) {
        if (windowBIProcessor instanceof AggWrap) {
            aggregator = ((AggWrap) windowBIProcessor).aggregator;
        } else {
            throw new IllegalArgumentException("windowBIProcessor should be an instance of AggWrap");
        }
        projection = new ExpressionProjection(FormulaUtils.compile(functionCall.getArgs().get(0), null));
        functionCall.getFilter().ifPresent(filter -> calculator = Calculators.create(filter, null));
    }

    @Override
    public void execute(DataColumn[] dataColumns, DataColumn groupIds, int rowSize) {
        int[] ids = AggregateWindowExecutor.convertGroupIdArray(groupIds);
        int rowSizeByGroup = Arrays.stream(ids).max().orElse(0) + 1;
        // Nothing is accumulated here; capacity is only grown ahead of time, so a maximum id of 5
        // gives 6 slots.
        aggregator.ensureCapacity(rowSizeByGroup);
    }

    @Override
    public DataColumn getOutput(DataColumn[] dataColumns, DataColumn groupIds, int currentBlockId, Context context) {
        // 累计值在取结果时按当前块逐行计算
        DataColumn oldColumn = projection.process(dataColumns, groupIds.rowSize(), null);

        // With a filter, the ids from filterGroupIds go to the aggregator in place of the block's
        // own ids.
        int[] ids = (calculator != null ? filterGroupIds(calculator, groupIds, dataColumns) : AggregateWindowExecutor.convertGroupIdArray(groupIds));
        // Capacity is checked again against the ids actually used, because they may differ from
        // those seen in execute.
        int rowSizeByGroup = Arrays.stream(ids).max().orElse(0) + 1;
        aggregator.ensureCapacity(rowSizeByGroup);
        return aggregator.executeCumulative(oldColumn, oldColumn.rowSize(), ids);
    }

    @Override
    public long getRetainedSize() {
        return aggregator.getRetainedSize();
    }
}
