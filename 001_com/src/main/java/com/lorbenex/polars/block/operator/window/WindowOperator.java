/*
 * Computes window function results by buffering every input block first, then emitting one output
 * block per input block with one result column per call appended. On the first nextBlock the whole
 * source is read into blocks, offs records where each block starts, and one executor is built per
 * call. Partitions are found by scanning an integer partition-id column for a change of value; for
 * each partition every executor is reset with views bounded to that row range and wrapped in a
 * WindowPartition chosen by the order channel and frame. nextBlock drains partitions until the
 * builders hold as many rows as the current block, so one partition can span several output
 * blocks.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.block.planner.plan.window.WindowCall;
import com.lorbenex.polars.block.planner.plan.window.WindowFrame;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.array.ArrayUtils;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.Optional;

import javax.annotation.Nullable;

public class WindowOperator extends Operator {

    /**
     * Column indexes in the buffered blocks, or -1 when absent; present ones are trailing helper
     * columns that pick drops from output.
     */
    private final int partitionChannel;
    private final int orderChannel;
    private final WindowCall[] calls;
    private final FieldType[] outputTypes;
    /**
     * Indexes into the kept input columns followed by one result column per call, selecting and
     * ordering the output.
     */
    private final int[] outputs;
    private final int[] windowChannels;
    private boolean inited = false;
    private boolean released = false;

    private BlocksArray blocks;
    /**
     * offs[k] is the global row where block k starts, with a final entry equal to the total row
     * count; for blocks of 3 and 5 rows it is {0, 3, 8}.
     */
    private int[] offs;
    /**
     * Global row bounds of the current partition, end exclusive.
     */
    private int partitionStart;
    private int partitionEnd;

    /**
     * startBlockId is the block holding partitionStart, currBlockId the block where findPartition
     * stopped.
     */
    private int startBlockId;
    private int currBlockId;
    /**
     * cursor counts rows already emitted; cursorId is the next input block to mirror.
     */
    private int cursor;
    private int cursorId;
    private WindowExecutor[] executors;
    private WindowPartition[] partitions;
    private SortOrder sortOrder;

    public WindowOperator(BlockIterator<Context> source, Field[] sourceFields, int partitionChannel, int orderChannel,
                          @Nullable SortOrder sortOrder, WindowCall[] calls, int[] outputs) {
        super(source);
        this.partitionChannel = partitionChannel;
        this.orderChannel = orderChannel;
        Preconditions.checkArgument(calls.length > 0);
        this.calls = calls;
        // Result i belongs to calls[i], so builders, executors, partitions and windowChannels all
        // share the call index.
        this.outputTypes = Arrays.stream(calls).map(call -> call.getSignature().getRetType()).toArray(FieldType[]::new);
        this.outputs = outputs;
        this.windowChannels = init(calls);
        this.blocks = new BlocksArray(Arrays.stream(sourceFields).map(Field::getFieldType).toArray(FieldType[]::new));
        this.partitions = new WindowPartition[calls.length];
        this.sortOrder = sortOrder;
    }

    // input column of each call; ranking functions have none and get -1
    private int[] init(WindowCall[] calls) {
        int[] cols = new int[calls.length];
        for (int i = 0; i < calls.length; i++) {
            if (calls[i].getSignature().getFunction().isRanking()) {
                cols[i] = -1;
            } else {
                cols[i] = ((InputReferenceExpression) calls[i].getArgs().get(0)).getField();
            }
        }
        return cols;
    }

    @Override
    public boolean nextBlock(Context context) {
        // On a stop request buffered data and executor memory are released before returning false.
        if (context.shouldStop()) {
            release(context);
            releaseMemoryWhenReturnFalse(context);
            return false;
        }
        if (!inited) {
            init(context);
            this.cursor = 0;
            this.inited = true;
        }
        // All rows emitted; released is set so a later stop does not release the nulled blocks
        // again. With empty input this happens on the first call because 0 is not below 0 rows.
        if (cursor >= blocks.getAllRowSize()) {
            context.releaseMem(blocks);
            for (int i = 0; i < executors.length; i++) {
                context.releaseMem(executors[i]);
            }
            blocks = null;
            this.released = true;
            releaseMemoryWhenReturnFalse(context);
            return false;
        }
        // Each output block mirrors input block cursorId, so output sizes match input block sizes.
        Block currBlock = blocks.getBlock(cursorId);
        DataColumn[] pick = pick(currBlock.getDataColumns());
        int outputSize = currBlock.getRowSize();
        // One builder per call sized to this block.
        DataColumnBuilder[] builders = Arrays.stream(outputTypes).map((t) -> DataColumnCreator.create(t, outputSize)).toArray(DataColumnBuilder[]::new);
        process(builders, outputSize, context);
        this.cursor += outputSize;
        this.cursorId += 1;
        DataColumn[] result = Arrays.stream(builders).map(DataColumnBuilder::build).toArray(DataColumn[]::new);
        // Output is the kept input columns followed by the results, reordered by outputs.
        currentBlock = () -> Optional.of(new SimpleBlock(outputSize, ArrayUtils.pick(ArrayUtils.concat(pick, result), outputs)));
        return true;
    }

    // drops the trailing partition/order helper columns
    private DataColumn[] pick(DataColumn[] cols) {
        if (partitionChannel == -1 && orderChannel == -1) {
            return cols;
        }
        if (partitionChannel == -1) {
            // With one channel present one trailing column is removed, with both two.
            return Arrays.stream(cols, 0, cols.length - 1).toArray(DataColumn[]::new);
        }
        if (orderChannel == -1) {
            return Arrays.stream(cols, 0, cols.length - 1).toArray(DataColumn[]::new);
        }
        return Arrays.stream(cols, 0, cols.length - 2).toArray(DataColumn[]::new);
    }

    /**
     * Reads the entire source before any output is produced, reporting buffered memory after each
     * block.
     */
    private void init(Context context) {
        IntArrayList offLst = new IntArrayList();
        offLst.add(0);
        while (source.nextBlock(context)) {
            blocks.addBlock(source.getCurrentBlock(context).get().get());
            offLst.add(blocks.getAllRowSize());
            context.handleMem(blocks);
        }
        this.offs = offLst.toIntArray();
        this.partitionEnd = 0;
        this.partitionStart = 0;
        this.currBlockId = 0;
        this.cursor = 0;
        // Executors are built before the empty check, so they exist even when no rows arrived;
        // partitions then stay null.
        executors = Arrays.stream(calls).map((c) -> WindowExecutors.create(c, super.closer)).toArray(WindowExecutor[]::new);
        if (blocks.getAllRowSize() == 0) {
            return;
        }
        preparePartition();
    }

    private void process(DataColumnBuilder[] builders, int outputSize, Context context) {
        // Only the first builder's size is checked; each round every partition receives the same
        // target count.
        while (builders[0].rowSize() < outputSize) {
            processPartition(builders, outputSize, context);
        }
    }

    private void processPartition(DataColumnBuilder[] builders, int outputSize, Context context) {
        // The next partition is prepared only when more rows are needed, so finishing a partition
        // at a block boundary does not scan ahead.
        if (!partitions[0].hasNext()) {
            preparePartition();
        }
        for (int i = 0; i < executors.length; i++) {
            partitions[i].process(builders[i], outputSize);
            context.handleMem(executors[i]);
        }
        // The finished partition's end becomes the next start for findPartition.
        if (!partitions[0].hasNext()) {
            partitionStart = partitionEnd;
        }
    }

    private void preparePartition() {
        // Bounds are set first because data and dataList capture them, so reset and the new
        // partition see the same row range.
        findPartition();
        for (int i = 0; i < executors.length; i++) {
            if (partitions[i] != null) {
                partitions[i].clear();
            }
            executors[i].reset(data(windowChannels[i]), dataList());
            partitions[i] = createPartition(executors[i], calls[i]);
        }
    }

    private WindowPartition createPartition(WindowExecutor executor, WindowCall call) {
        // With an order column, a RANGE frame gets RangeWindowPartition with the sort order and
        // other frames OrderWindowPartition, both comparing rows with OrderedEqual over the order
        // column. Without one, a frame with any bounded side uses RowsWindowPartition and a fully
        // unbounded frame PartitionedWindowPartition.
        if (orderChannel != -1) {
            if (call.getFrame().getType() == WindowFrame.WindowType.RANGE) {
                return new RangeWindowPartition(executor, call.getFrame(), sortOrder,
                        partitionStart, partitionEnd,
                        new OrderedEqual(data(orderChannel), data(orderChannel)), partitionStart);
            } else {
                return new OrderWindowPartition(executor, call.getFrame(), partitionStart, partitionEnd,
                        new OrderedEqual(data(orderChannel), data(orderChannel)), partitionStart);
            }
        } else {
            WindowFrame frame = call.getFrame();
            if (!frame.getUpperBound().isUnbounded() || !frame.getLowerBound().isUnbounded()) {
                return new RowsWindowPartition(executor, frame, partitionStart, partitionEnd, partitionStart);
            } else {
                return new PartitionedWindowPartition(executor, partitionStart, partitionEnd, partitionStart);
            }
        }
    }

    // scans the partition id column from partitionStart until the id changes
    private void findPartition() {
        // Without a partition column the whole input forms one partition.
        if (partitionChannel == -1) {
            this.currBlockId = 0;
            this.startBlockId = 0;
            this.partitionStart = 0;
            this.partitionEnd = this.blocks.getAllRowSize();
            return;
        }
        this.startBlockId = currBlockId;
        ObjectArrayList<DataColumn> partitionLst = blocks.getColumnList(partitionChannel);
        // Subtracting offs turns the global row into a row of block currBlockId, which must hold
        // partitionStart.
        int partitionId = partitionLst.get(currBlockId).getInt(partitionStart - offs[currBlockId]);
        for (int id = currBlockId; id < blocks.getBlockCount(); id++) {
            int[] partitionIds = convertGroupIdArray(partitionLst.get(id));
            // Scanning starts one row past partitionStart in its block and at row 0 in later
            // blocks. With offs {0, 3, 8, 12} and partitionStart 3, block 1 is scanned from row 1;
            // an id change at row 2 of block 2 gives partitionEnd 2 + 8 = 10 and currBlockId 2.
            int start = id > currBlockId ? 0 : partitionStart - offs[id] + 1;
            for (int row = start; row < partitionIds.length; row++) {
                if (partitionIds[row] != partitionId) {
                    this.partitionEnd = row + offs[id];
                    this.currBlockId = id;
                    return;
                }
            }
        }
        // No id change found, so the partition runs to the end of the input.
        this.currBlockId = blocks.getBlockCount() - 1;
        this.partitionEnd = blocks.getAllRowSize();
    }

    private int[] convertGroupIdArray(DataColumn groupIdColumn) {
        // Requires the partition column to be an IntArrayDataColumn and reads its backing array
        // directly.
        return ((IntArrayDataColumn)groupIdColumn).getDataUnsafe();
    }

    private WindowIndex data(int col) {
        // Ranking calls carry channel -1, which becomes column 0 here.
        col = Math.max(col, 0);
        return new WindowDataColumn(blocks.getType(col), blocks.getColumnList(col), startBlockId, partitionStart, partitionEnd, offs, blocks.getAllRowSize());
    }
    private WindowIndex[] dataList() {
        WindowIndex[] data = new WindowIndex[blocks.getColumnCount()];
        for (int i = 0; i < blocks.getColumnCount(); i++) {
            data[i] = data(i);
        }
        return data;
    }

    private void release(Context context) {
        // Runs at most once; executors are null when stopped before the first block was buffered.
        if (released) {
            return;
        }
        this.released = true;
        context.releaseMem(blocks);
        if (executors != null) {
            for (int i = 0; i < executors.length; i++) {
                context.releaseMem(executors[i]);
            }
        }
        for (int i = 0; i < partitions.length; i++) {
            if (partitions[i] != null) {
                partitions[i].clear();
            }
        }
        this.partitions = null;
        this.executors = null;
        this.blocks.clear();
        this.blocks = null;
    }
}
