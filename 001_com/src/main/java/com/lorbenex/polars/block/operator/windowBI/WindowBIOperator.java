/*
 * Buffers every input block, assigns each row a group id from the grouping columns, feeds each
 * block to a set of window function executors, and then replays the buffered blocks with the
 * functions' output columns added. open must run before nextBlock, since it builds the buffer, the
 * GroupIdGenerator and one executor per function call. The first nextBlock call drains the source
 * through operate. Each later call emits one stored block, trimmed to the row limit, with the
 * columns chosen by outputs. release drops all state once, on stop or end of data.
 */
package com.lorbenex.polars.block.operator.windowBI;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.block.operator.project.GroupIdGenerator;
import com.lorbenex.polars.block.operator.windowBI.executor.WindowBIFunctionExecutor;
import com.lorbenex.polars.block.operator.windowBI.function.WindowBIProcessor;
import com.lorbenex.polars.block.operator.windowBI.function.WindowBIProcessors;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCall;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.array.ArrayUtils;
import com.lorbenex.polars.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class WindowBIOperator extends Operator {
    private final Field[] sourceFields;
    private final FieldType[] sourceTypes;
    private final int[] groupChannels;
    private final int[] sortChannels;
    private final SortOrder[] sortOrders;
    private GroupIdGenerator groupIdGenerator;
    private final WindowBIFunctionCall[] functionCalls;
    /**
     * One group-id column per buffered block, matched by index; entries are nulled as they are
     * emitted so release skips them.
     */
    private final List<DataColumn> idGroups = new ArrayList<>();
    /**
     * Indices over the source columns followed by the function outputs, choosing and ordering the
     * emitted columns.
     */
    private final int[] outputs;
    private final int limit;
    private final int mapThreshold;
    private BlocksArray blocks = null;
    private WindowBIFunctionExecutor[] functionExecutors = null;
    private boolean executorReady = false;
    private boolean released = false;
    private int currentBlockId = 0;
    private int outputRowCount = 0;

    public WindowBIOperator(BlockIterator source, Field[] sourceFields, int[] groupChannels, int[] sortChannels,
            SortOrder[] sortOrders, WindowBIFunctionCall[] functionCalls, int[] outputs, int limit, int mapThreshold) {
        super(source);
        this.sourceFields = Objects.requireNonNull(sourceFields, "sourceFields is null");
        this.sourceTypes = Arrays.stream(sourceFields).map(Field::getFieldType).toArray(FieldType[]::new);
        // A negative limit is read as no limit.
        this.limit = (limit >= 0 ? limit : Integer.MAX_VALUE);

        this.sortChannels = sortChannels;
        this.sortOrders = sortOrders;
        this.outputs = outputs;
        this.groupChannels = groupChannels;
        this.mapThreshold = mapThreshold;
        this.functionCalls = functionCalls;
    }

    @Override
    public void open(Context context) {
        super.open(context);
        // Every executor comes from one factory, so all share the sort channels, orders and
        // fields.
        functionExecutors = new WindowBIFunctionExecutor[functionCalls.length];
        blocks = new BlocksArray(sourceTypes);
        WindowBIFunctionExecutor.Factory factory = new WindowBIFunctionExecutor.Factory(sortChannels, sortOrders,
                sourceFields);
        groupIdGenerator = new GroupIdGenerator(ArrayUtils.pick(Field[]::new, sourceFields, groupChannels), groupChannels, limit,
                mapThreshold);
        context.handleMem(groupIdGenerator);
        closer.register(groupIdGenerator);
        for (int i = 0; i < functionCalls.length; i++) {
            WindowBIFunctionCall functionCall = functionCalls[i];
            WindowBIProcessor windowBIProcessor = WindowBIProcessors.get(functionCall, closer);
            functionExecutors[i] = factory.create(windowBIProcessor, functionCall);
            context.handleMem(functionExecutors[i]);
        }
    }

    /**
     * Every block is stored and executed in full, but only the first limit rows keep group ids:
     * with limit 100 and 60-row blocks the first keeps 60 ids, the second 40, and a third gets an
     * empty column.
     */
    private void operate(Context context) {
        int idRowCount = 0;
        while (source.nextBlock(context)) {
            Block block = source.getCurrentBlock(context).get().get();
            blocks.addBlock(block);
            context.handleMem(blocks);
            DataColumn groupIds = groupIdGenerator.process(block.getDataColumns(), block.getRowSize());
            context.handleMem(groupIdGenerator);
            if (block.getRowSize() + idRowCount <= limit) {
                // block小于limit，直接复用
                context.handleMem(groupIds);
                idGroups.add(groupIds);
                idRowCount += groupIds.rowSize();
            } else {
                // 触发limit，block裁剪
                int limitSize = limit - idRowCount;
                DataColumnBuilder builder = Utils.create(DataTypes.INT, limitSize);
                for (int i = 0; i < limitSize; i++) {
                    builder.writeInt(groupIds.getInt(i));
                }
                DataColumn newIds = builder.build();
                context.handleMem(newIds);
                idGroups.add(newIds);
                idRowCount += newIds.rowSize();
            }
            for (WindowBIFunctionExecutor executor : functionExecutors) {
                // Executors get the untrimmed ids and every row of the block.
                executor.execute(block.getDataColumns(), groupIds, block.getRowSize());
                context.handleMem(executor);
            }
        }
    }

    @Override
    public boolean nextBlock(Context context) {
        // release is guarded by its flag, so it runs once whether reached here or at end of data.
        if (context.shouldStop()) {
            release(context);
            releaseMemoryWhenReturnFalse(context);
            return false;
        }
        if (!executorReady) {
            operate(context);
            executorReady = true;
        }
        // Blocks are emitted in insertion order until none remain or limit rows are out.
        if (currentBlockId < blocks.getBlockCount() && outputRowCount < limit) {
            Block block = blocks.removeBlock(currentBlockId);
            int outputRowSize = block.getRowSize();
            DataColumn[] columns = block.getDataColumns();
            // Only the block crossing the limit is rebuilt from its first rows: with 90 rows
            // already out, limit 100 and a 60-row block, 10 rows are kept.
            if (block.getRowSize() + outputRowCount > limit) {
                // block裁剪
                outputRowSize = limit - outputRowCount;
                for (int col = 0; col < columns.length; col++) {
                    DataColumn src = columns[col];
                    DataColumnBuilder dest = DataColumnCreator.createFast(sourceFields[col], outputRowSize);
                    DataColumnAppender appender = DataColumnAppenders
                            .create(sourceFields[col].getFieldType());
                    for (int row = 0; row < outputRowSize; row++) {
                        appender.append(src, row, dest);
                    }
                    columns[col] = dest.build();
                }
            }
            // Nulling the entry keeps release from releasing this column a second time.
            DataColumn groupId = idGroups.get(currentBlockId);
            idGroups.set(currentBlockId, null);
            DataColumn[] summaryColumns = Arrays.stream(functionExecutors)
                    .map(executor -> executor.getOutput(columns, groupId, currentBlockId, context))
                    .toArray(DataColumn[]::new);
            for (WindowBIFunctionExecutor executor : functionExecutors) {
                context.handleMem(executor);
            }
            context.releaseMem(groupId);
            // Function outputs follow the source columns before outputs picks: with 3 source
            // columns, outputs {0,3} keeps source column 0 and the first function output.
            Block ret = new SimpleBlock(outputRowSize, ArrayUtils.pick(ArrayUtils.concat(columns, summaryColumns), outputs));
            // The previous block's reservation is released before the new one is reported.
            if (currentBlock != null) {
                context.releaseMem(currentBlock.get().get());
            }
            currentBlock = () -> Optional.of(ret);
            context.handleMem(ret);
            context.handleMem(blocks);
            currentBlockId++;
            outputRowCount += ret.getRowSize();
            return true;
        } else {
            release(context);
            releaseMemoryWhenReturnFalse(context);
            return false;
        }
    }

    private void release(Context context) {
        if (released) {
            return;
        }
        released = true;
        context.releaseMem(blocks);
        blocks = null;
        context.releaseMem(groupIdGenerator);
        groupIdGenerator.clear();
        for (DataColumn ids : idGroups) {
            if (ids != null) {
                context.releaseMem(ids);
            }
        }
        idGroups.clear();
        for (WindowBIFunctionExecutor executor : functionExecutors) {
            context.releaseMem(executor);
        }
        functionExecutors = null;
    }
}
