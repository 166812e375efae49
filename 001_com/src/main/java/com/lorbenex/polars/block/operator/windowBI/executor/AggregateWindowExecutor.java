/*
 * Computes a plain aggregate over each window group and gives each row its group's result. execute
 * folds each block's projected argument into one aggregator at the block's group ids; when a
 * filter exists, the ids from filterGroupIds are used instead. getOutput then reads the
 * aggregator's output through the block's unfiltered ids. The aggregator state is shared by every
 * block, so the execute calls for a group must come before getOutput reads it.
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
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.utils.Utils;

import java.util.Arrays;
import java.util.Objects;

/**
 * 作为AGG函数OVER的计算类
 */
public class AggregateWindowExecutor implements WindowBIFunctionExecutor {

    private final WindowBIProcessor windowBIProcessor;
    /**
     * Taken from the AggWrap processor. The constructor throws if the processor isn't an AggWrap
     * or if its aggregator is null.
     */
    private final Aggregator aggregator;
    /**
     * Compiled from the call's first argument; its output is the column the aggregator consumes.
     */
    private final BlockProjection projection;
    /**
     * Stays null unless the call has a filter, and decides in execute whether filterGroupIds is
     * used.
     */
    private Calculator calculator = null;

    public static int[] convertGroupIdArray(DataColumn groupIdColumn) {
        // The exact class check sends subclasses of IntArrayDataColumn down the copy path below.
        // This branch returns the array from getDataUnsafe rather than building a new one.
        if (groupIdColumn.getClass() == IntArrayDataColumn.class) {
            return ((IntArrayDataColumn)groupIdColumn).getDataUnsafe();
        }

        int[] ret = new int[groupIdColumn.rowSize()];
        // Other column types are read row by row with getInt into a new array of rowSize entries.
        for (int i = 0; i < ret.length; i++) {
            ret[i] = groupIdColumn.getInt(i);
        }
        return ret;
    }


    public AggregateWindowExecutor(WindowBIProcessor windowBIProcessor, WindowBIFunctionCall functionCall) {
        this.windowBIProcessor = windowBIProcessor;
        if (windowBIProcessor instanceof AggWrap) {
            this.aggregator = Objects.requireNonNull(((AggWrap) windowBIProcessor).aggregator, "AggWrap.aggregator should not be null for function: " + functionCall.getSignature());
        } else {
            throw new UnsupportedOperationException("unknown windowBIProcessor: " + windowBIProcessor.getClass().getName());
        }
        projection = new ExpressionProjection(FormulaUtils.compile(functionCall.getArgs().get(0), null));
        functionCall.getFilter().ifPresent(filter -> calculator = Calculators.create(filter, null));
    }

    @Override
    public void execute(DataColumn[] dataColumns, DataColumn groupIds, int rowSize) {
        int[] originIds = convertGroupIdArray(groupIds);
        // Only the ids handed to the aggregator come from the filter; originIds still holds every
        // row's group.
        int[] ids = calculator != null ? filterGroupIds(calculator, groupIds, dataColumns) : originIds;
        DataColumn input = projection.process(dataColumns, rowSize, null);
        // Capacity is sized from the unfiltered ids, because getOutput reads with unfiltered ids
        // and must find every group. For example, ids {0, 3, 1} give 4 slots, and an empty block
        // gives 1.
        int rowSizeByGroup = Arrays.stream(originIds).max().orElse(0) + 1;
        aggregator.ensureCapacity(rowSizeByGroup);
        aggregator.execute(input, rowSize, ids);
    }

    @Override
    public DataColumn getOutput(DataColumn[] dataColumns, DataColumn groupIds, int currentBlockId, Context context) {
        int[] ids = convertGroupIdArray(groupIds);
        // A nullable result type takes the nullable column as it is.
        if (DataTypes.isNullable(aggregator.getResultType().getDataType())) {
            return aggregator.getNullableOutput(ids);
        }

        DataColumn ret = aggregator.getNullableOutput(ids);
        // With no nulls present, the inner column is returned without the null wrapper.
        if (ret instanceof NullableDataColumn && !((NullableDataColumn)ret).containsNull()) {
            return ((NullableDataColumn)ret).getInner();
        }

        DataColumnBuilder builder = Utils.create(aggregator.getResultType(), ret.rowSize());
        DataColumnAppender appender = DataColumnAppenders.create(aggregator.getResultType());
        for (int row = 0; row < ids.length; row++) {
            // Any null reaching this loop fails the precondition, since a non-nullable result type
            // can't hold it.
            Preconditions.checkArgument(!ret.isNull(row), "expect dataColumn without null data");
            appender.append(ret, row, builder);
        }

        return builder.build();


    }

    @Override
    public long getRetainedSize() {
        // Reports the processor's size, which covers the aggregator that holds the group state.
        return windowBIProcessor.getRetainedSize();
    }


}
