/*
 * Reshapes the block stream from a source into output blocks of a bounded size. Blocks over
 * maxRowsOfEachBlock rows are cut into pieces, and small blocks are copied row by row into
 * per-column builders until a row or memory limit is reached. getSpiltBlock pulls from the source,
 * keeps the channel columns, turns direct columns into in-memory ones and feeds the queue through
 * splitAndAddToQueue. nextBlock reads that queue one block ahead in cache, so it knows when it
 * holds the last block. Each held block is charged to the context with handleMem and released once
 * it is emitted or copied.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.array.ArrayUtils;
import com.lorbenex.polars.utils.Constants;
import com.lorbenex.polars.utils.Utils;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 在数据输出时，将block大小调整适当：截断过大的 block，合并过小的 block。
 */
public class ReorganizeBlockOutputOperator extends Operator {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReorganizeBlockOutputOperator.class);
    final BlockMeta meta;
    final List<Field> outputs;
    final int[] channels;
    final int maxRowsOfEachBlock;
    /**
     * Default lower bound; only the five-argument constructor overrides it.
     */
    int minRowsOfEachBlock = 20000;
    /**
     * Pieces no larger than maxRowsOfEachBlock, waiting to be handed out one at a time by
     * getSpiltBlock.
     */
    Queue<Block> queue = new ArrayDeque<>();
    DataColumnBuilder[] builders;
    DataColumnAppender[] appenders;
    /**
     * The block already pulled after the one being handled; null means the source has nothing
     * more.
     */
    private Block cache;
    /**
     * The block currently being placed. If it is non-null between calls, a flush happened before
     * it could be appended, and the next call must handle it first.
     */
    Block volumeUp = null;
    /**
     * Rows copied into builders since the last reset; zero means the builders are empty.
     */
    private int builderRowSize = 0;
    private boolean shouldStop = false;
    private boolean initialized = false;
    /**
     * The constant is in megabytes and is converted here to bytes so it can be compared with
     * getRetainedSize.
     */
    private final long buildersMaxMemorySize = Constants.OUTPUT_REORGANIZE_BLOCK_MAX_MEMORY * 1024L * 1024L;
    private long buildersMemorySize = 0L;

    public ReorganizeBlockOutputOperator(BlockIterator<Context> source,
                                         int[] channels,
                                         int maxRowsOfEachBlock,
                                         List<Field> outputs) {
        super(source);
        Preconditions.checkArgument(channels.length == outputs.size());
        this.outputs = Objects.requireNonNull(outputs, "outputs is null");
        // The array is copied, so later changes by the caller do not alter the projection.
        this.channels = channels.clone();
        this.meta = BlockMeta.create(outputs);
        this.maxRowsOfEachBlock = maxRowsOfEachBlock;
        // resetBuilder reads outputs, so it must run after that field is set.
        resetBuilder();
    }

    public ReorganizeBlockOutputOperator(BlockIterator<Context> source,
                                         int[] channels,
                                         int maxRowsOfEachBlock,
                                         int minRowsOfEachBlock,
                                         List<Field> outputs) {
        this(source, channels, maxRowsOfEachBlock, outputs);
        this.minRowsOfEachBlock = minRowsOfEachBlock;
    }

    //截断block, 将大于 maxRowsOfEachBlock 的 block 截断后放入队列中
    private void splitAndAddToQueue(Block block) {
        // Small blocks go into the queue unchanged; only larger ones are copied.
        if (block.getRowSize() <= maxRowsOfEachBlock) {
            queue.add(block);
            return;
        }

        DataColumn[] dataColumns = block.getDataColumns();
        DataColumnAppender dataColumnAppender;
        // Walks the block in windows of at most maxRowsOfEachBlock rows. For example, 250000 rows
        // with a maximum of 100000 become pieces of 100000, 100000 and 50000, queued in order.
        for (int cursor = 0; cursor < block.getRowSize(); ) {
            DataColumn[] newColumns = new DataColumn[dataColumns.length];
            int outputSize = Math.min(block.getRowSize() - cursor, maxRowsOfEachBlock);
            for (int col = 0; col < newColumns.length; col++) {
                DataType type = dataColumns[col].getFieldType().getDataType();
                DataColumn src = dataColumns[col];
                DataColumnBuilder dest = Utils.create(type, outputSize);
                dataColumnAppender = DataColumnAppenders.create(type);
                for (int row = cursor; row < cursor + outputSize; row++) {
                    dataColumnAppender.append(src, row, dest);
                }
                newColumns[col] = dest.build();
            }
            Block splitNew = new SimpleBlock(outputSize, newColumns);
            queue.add(splitNew);
            cursor += outputSize;
        }
    }

    /**
     * 输出的block的策略如下：
     * 1.如果 DataBuilder 为空，且一次取出多于 minRowsOfEachBlock 行，或已是最后一个 block，则当成一整个block直出；
     * 2.多于 OUTPUT_REORGANIZE_BLOCK_MAX_MEMORY MB 内存的，也直出；
     * 3.否则攒 DataBuilder;
     * 4.DataBuilder 中的行数达到 65536 或内存超过上限时，flush DataBuilder ；
     * 5.源头的 Block 已经处理完了，还剩余 DataBuilder 中的数据，在此 flush 后退出循环。
     *
     * @param context the paging query context
     * @return 是否产出了新的 Block
     */
    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop() || shouldStop) {
            return false;
        }
        // A block left over from a flush in the previous call. After buildCurrentBlock the
        // builders are empty, so appending it makes builderRowSize equal its row count.
        if (volumeUp != null) {
            if (volumeUp.getRowSize() > minRowsOfEachBlock || volumeUp.getRetainedSize() > buildersMaxMemorySize) {
                directPutCacheAsCurrentBlock(context);
                return true;
            } else {
                appendResultBlock();
                builderRowSize = volumeUp.getRowSize();
                buildersMemorySize += volumeUp.getRetainedSize();
                // 用完了进行释放
                context.releaseMem(volumeUp);
                volumeUp = null;
            }
        }

        // The first call pulls one block ahead so the loop always has a lookahead in cache.
        if (!initialized) {
            cache = getSpiltBlock(context);
            initialized = true;
        }

        while (cache != null) {
            volumeUp = cache;
            context.handleMem(volumeUp);
            int rowSize = volumeUp.getRowSize();
            // The row count the builders would reach if this block were appended.
            int exceptedSize = rowSize + builderRowSize;
            cache = getSpiltBlock(context);
            // The block is emitted as it is when nothing is buffered and it is big, is the last
            // block, or is over the memory cap.
            if (builderRowSize == 0 && (exceptedSize > minRowsOfEachBlock || cache == null || volumeUp.getRetainedSize() > buildersMaxMemorySize)) {
                directPutCacheAsCurrentBlock(context);
                return true;
            } else {
                buildersMemorySize += volumeUp.getRetainedSize();
                // Flushes only what is already in the builders; volumeUp is kept for the next
                // call. With min 20000 and 5000-row blocks, 13 blocks reach 65000, the 14th gives
                // 70000, which is at least 65536, so 65000 rows are emitted and the 14th block
                // waits in volumeUp.
                if (exceptedSize >= 65536 || buildersMemorySize > buildersMaxMemorySize) {
                    buildCurrentBlock(context);
                    return true;
                } else {
                    appendResultBlock();
                    builderRowSize = exceptedSize;
                    // 用完了进行释放
                    context.releaseMem(volumeUp);
                    volumeUp = null;
                }
            }
        }
        // The source is drained. Remaining buffered rows are emitted once, and shouldStop makes
        // every later call return false.
        if (builderRowSize > 0) {
            buildCurrentBlock(context);
            shouldStop = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies each row of volumeUp column by column into the matching builder. This relies on
     * volumeUp having exactly outputs.size() columns in output order.
     */
    private void appendResultBlock() {
        for (int i = 0; i < outputs.size(); i++) {
            DataColumn dataColumn = volumeUp.getDataColumn(i);
            DataColumnBuilder builder = builders[i];
            DataColumnAppender appender = appenders[i];
            for (int j = 0; j < volumeUp.getRowSize(); j++) {
                appender.append(dataColumn, j, builder);
            }
        }
    }

    private void directPutCacheAsCurrentBlock(Context context) {
        // Wraps the same column objects in a new block without copying rows.
        Block res = new SimpleBlock(volumeUp.getRowSize(), volumeUp.getDataColumns());
        currentBlock = () -> Optional.of(res);
        // 用完了进行释放
        context.releaseMem(volumeUp);
        volumeUp = null;
    }

    /**
     * Builds one column from each builder into a block of builderRowSize rows, then starts fresh
     * builders with zeroed counters.
     */
    private void buildCurrentBlock(Context context) {
        Block resBlock = new SimpleBlock(
                builderRowSize,
                Arrays.stream(builders).map(DataColumnBuilder::build).toArray(DataColumn[]::new));

        currentBlock = () -> Optional.of(resBlock);
        resetBuilder();
    }

    private void resetBuilder() {
        builders = new DataColumnBuilder[outputs.size()];
        appenders = new DataColumnAppender[outputs.size()];
        for (int i = 0; i < builders.length; i++) {
            builders[i] = DataColumnCreator.create(outputs.get(i).getType());
            appenders[i] = DataColumnAppenders.create(outputs.get(i).getFieldType());
        }
        builderRowSize = 0;
        buildersMemorySize = 0;
    }

    @Nullable
    private Block getSpiltBlock(Context context) {
        // Returns one queued block per call and refills the queue from the source only when it is
        // empty.
        if (context.shouldStop()) {
            return null;
        }
        if (queue.isEmpty()) {
            if (!source.nextBlock(context)) {
                // Clearing currentBlock marks the end of output for callers of this operator.
                currentBlock = null;
                return null;
            }
            Optional<Block> sourceBlock = source.getCurrentBlock(context).get();
            if (sourceBlock.isPresent()) {
                DataColumn[] dataColumns = sourceBlock.get().getDataColumns();
                // The column count is checked against outputs before the channels are picked.
                Preconditions.checkState(dataColumns.length == outputs.size(), "实际输出的 block 列数与 PlanNode 不一致");
                check(dataColumns);
                Block block = new SimpleBlock(
                        sourceBlock.get().getRowSize(),
                        meta,
                        loadDirectDataColumn(ArrayUtils.pick(dataColumns, channels)));
                splitAndAddToQueue(block);
            }
        }
        // This is reached when the source reported a block but gave an empty Optional; that case
        // throws instead of returning null.
        if (queue.isEmpty()) {
            throw new IllegalStateException("queue is null");
        }
        return queue.poll();
    }

    // 将 direct 列转换成内存中的列
    private DataColumn[] loadDirectDataColumn(DataColumn[] dataColumns) {
        DataColumn[] memDataColumn = new DataColumn[dataColumns.length];
        for (int i = 0; i < dataColumns.length; i++) {
            // Non-direct columns are reused as they are; only direct ones are converted by the
            // visitor.
            if (dataColumns[i].isDirect()) {
                memDataColumn[i] = dataColumns[i].getDataType().accept(new DirectDataColumnConverter(), dataColumns[i]);
            } else {
                memDataColumn[i] = dataColumns[i];
            }
        }
        return memDataColumn;
    }

    /**
     * Requires every column to have the same row count as the column before it. The exception
     * names the first column that differs.
     */
    private void check(DataColumn[] dataColumns) {
        for (int c = 0; c < dataColumns.length; c++) {
            if (c > 0 && dataColumns[c].rowSize() != dataColumns[c - 1].rowSize()) {
                throw new IllegalStateException("输出的Block中第 " + c + " 列的行数(" + dataColumns[c].rowSize() + ") != 前一列的行数(" + dataColumns[c - 1].rowSize() + ")");
            }
        }
    }

    /**
     * Opening only opens the source; builders are already prepared by the constructor.
     */
    @Override
    public void open(Context context) {
        source.open(context);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.of(meta);
    }
}
