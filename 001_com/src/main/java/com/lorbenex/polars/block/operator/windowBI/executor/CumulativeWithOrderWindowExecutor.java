/*
 * Computes running aggregates in a sort order that spans all blocks. execute feeds each block to
 * the CumulativeSorter and keeps the block's group ids and projected argument. The first getOutput
 * sorts everything, runs executeCumulativeWithOrder over all stored blocks at once, and caches one
 * column per block; later calls are served from that cache. Every execute call must therefore
 * finish before the first getOutput.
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
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CumulativeWithOrderWindowExecutor implements WindowBIFunctionExecutor {
    private final Aggregator aggregator;
    /**
     * Holds one entry per execute call with the ids handed to the aggregator, which are the
     * filtered ids when a filter exists.
     */
    private final List<DataColumn> groupIds = new ArrayList<>();
    /**
     * Holds the projected argument for each block, in the same order as groupIds.
     */
    private final List<DataColumn> valueColumn = new ArrayList<>();
    private final CumulativeSorter sorter;
    private final BlockProjection projection;
    /**
     * Filled on the first getOutput call and reused afterwards.
     */
    private DataColumn[] result = null;
    private Calculator calculator = null;

    public CumulativeWithOrderWindowExecutor(WindowBIProcessor windowBIProcessor, CumulativeSorter sorter, WindowBIFunctionCall functionCall) {
        if (windowBIProcessor instanceof AggWrap) {
            this.aggregator = ((AggWrap) windowBIProcessor).aggregator;
        } else {
            throw new UnsupportedOperationException("unknown windowBIProcessor: " + windowBIProcessor.getClass().getName());
        }
        this.sorter = sorter;
        projection = new ExpressionProjection(FormulaUtils.compile(functionCall.getArgs().get(0), null));
        functionCall.getFilter().ifPresent(filter -> calculator = Calculators.create(filter, null));
    }

    @Override
    public void execute(DataColumn[] dataColumns, DataColumn groupIds, int rowSize) {
        // The sorter receives the unfiltered ids, so the sort order uses every row's group while
        // only the stored ids reflect the filter.
        sorter.feed(dataColumns, groupIds, rowSize);
        if (calculator != null) {
            groupIds = new IntArrayDataColumn(filterGroupIds(calculator, groupIds, dataColumns), groupIds.rowSize(), DataTypes.INT);
        }
        this.groupIds.add(groupIds);
        valueColumn.add(projection.process(dataColumns, groupIds.rowSize(), null));
        // For example, stored ids {2, 0, 2} give a capacity of 3, and an empty block gives 1.
        int rowSizeByGroup = Arrays.stream(AggregateWindowExecutor.convertGroupIdArray(groupIds)).max().orElse(0) + 1;
        aggregator.ensureCapacity(rowSizeByGroup);
    }

    @Override
    public DataColumn getOutput(DataColumn[] dataColumns, DataColumn groupIds, int currentBlockId, Context context) {
        if (result == null) {
            LongArrayList sortedPositions = sorter.doSort(context);
            result = aggregator.executeCumulativeWithOrder(this.groupIds, valueColumn, sortedPositions).toArray(new DataColumn[0]);
        }
        // currentBlockId indexes the list built from the blocks in the order execute stored them.
        return result[currentBlockId];
    }

    @Override
    public long getRetainedSize() {
        // Counts only the cached result columns, so it stays 0 before the first getOutput.
        long retainSize = 0;
        if (result != null) {
            for (DataColumn column : result) {
                retainSize += column.getRetainedSize();
            }
        }
        return retainSize;
    }
}
