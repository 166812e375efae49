/*
 * Joins probe rows from the source against a LookupSource in which each row may match many
 * build-side rows, emitting output in blocks. The first nextBlock call runs init, which may sample
 * probe blocks to seed a probe filter and, for multi-joins, overlap probe buffering with the
 * build. process then walks probe rows and asks the subclass's abstract process to append matches
 * until it signals that a block is full. ProcessContext remembers the block, the row and the
 * unfinished match iterator so the next call resumes there. readBlock scatters builder columns to
 * output positions, and releaseMem frees everything once input ends.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.join.compiler.JoinKeySerializer;
import com.lorbenex.polars.block.operator.join.compiler.JoinKeySerializerFactory;
import com.lorbenex.polars.execution.ConcurrentCountLimitExecutor;
import com.lorbenex.polars.execution.ConcurrentLimitTaskRunner;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.array.ArrayUtils;
import com.lorbenex.polars.tools.array.LongIterator;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;

import javax.annotation.Nullable;

import org.openjdk.jol.info.ClassLayout;

public abstract class AbstractNToNLookupJoinOperator extends AbstractLookupJoinOperator {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(AbstractNToNLookupJoinOperator.class).instanceSize();
    // 左表的joinKey channels
    protected final int[] joinKeyChannels;
    /**
     * It is an inner-class instance, so it reads useProbeFilter, multiJoin and source from this
     * operator only when its methods run. Creating it before the constructor assigns those fields
     * is therefore fine.
     */
    protected final ProcessContext processContext = new ScaleJudgeProcessContext();
    private final boolean multiJoin;
    protected LookupSourceBuilder lookupSourceBuilder;
    protected SimpleSourceBlockBuilder sourceBlockBuilder;
    @Nullable
    protected LookupSource lookupSource;
    /**
     * Set once index blocks are reported: either at init, when the lookup source has none, or
     * after the first output block. This makes reportIndexBlock do its work at most once.
     */
    protected boolean dictionaryReported = false;

    public AbstractNToNLookupJoinOperator(BlockIterator<Context> source, Field[] sourceFields,
                                          int[] joinKeyChannels, boolean[] compareNull, boolean useProbeFilter, LookupSourceBuilder lookupSourceBuilder,
                                          int[] outputChannels, Field[] outPutFields, boolean multiJoin) {
        super(source, sourceFields, outPutFields, compareNull, useProbeFilter);
        this.joinKeyChannels = Objects.requireNonNull(joinKeyChannels, "joinKeyChannels is null");
        this.lookupSourceBuilder = Objects.requireNonNull(lookupSourceBuilder, "lookupSourceBuilder is null");
        // Handing the builder to closer ties its closing to this operator.
        closer.register(this.lookupSourceBuilder);
        try {
            // Compiles a serializer from the build-side join fields (picked by the builder's join
            // channels) and the probe-side join fields (picked by joinKeyChannels). It is then
            // instantiated reflectively, and the reflective checked exceptions are rethrown as
            // IllegalStateException.
            JoinKeySerializer helper = JoinKeySerializerFactory.compile(ArrayUtils.pick(Field[]::new, lookupSourceBuilder.getFields(), lookupSourceBuilder.getJoinChannels()),
                    ArrayUtils.pick(Field[]::new, sourceFields, joinKeyChannels), compareNull).newInstance();
            lookupSourceBuilder.setHelper(helper);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Lookup fields are numbered after the probe fields in outputChannels, so the builder's
        // field count bounds the second map.
        initOutPutChannels(outputChannels, lookupSourceBuilder.getFieldTypes().length);
        this.multiJoin = multiJoin;
    }


    @Override
    public void open(Context context) {
        super.open(context);
        lookupSourceBuilder.open(context);
    }


    /**
     * Called lazily by the first nextBlock. judgeProbe must finish before build, because it feeds
     * sampled probe join keys into the builder's source filter.
     */
    protected void init(Context context) {
        lookupSourceBuilder.init(context);
        context.handleMem(lookupSourceBuilder);
        // With multiJoin and an executor, two await-separated phases run: first sampling alongside
        // builder.prepare, then buffering more probe blocks alongside build. Without them, only
        // sampling and build run, one after the other.
        if (multiJoin && context.getConcurrentCountLimitExecutor().isPresent()) {
            ConcurrentCountLimitExecutor executor = context.getConcurrentCountLimitExecutor().get();
            ConcurrentLimitTaskRunner runner = executor.createRunner();
            closer.register(runner);
            runner.tryRunAsync(ImmutableList.of(
                    () -> judgeProbe(context),
                    () -> lookupSourceBuilder.prepare(context)
            ));
            runner.await();
            runner.tryRunAsync(ImmutableList.of(
                    () -> prepareProbe(context),
                    () -> lookupSource = lookupSourceBuilder.build(context)
            ));
            runner.await();
        } else {
            judgeProbe(context);
            lookupSource = lookupSourceBuilder.build(context);
        }
        // Memory accounting moves from the builder to the finished lookup source.
        context.releaseMem(lookupSourceBuilder);
        context.handleMem(lookupSource);
        // 没有索引块，在build阶段直接就完成了索引块的上报
        if (!LookupSourceBlockBuilder.useIndexBlock(lookupSource.getBlocksArray())) {
            dictionaryReported = true;
        }
        // The build-side group count is reported only when a metric was registered.
        if (joinMetric != null) {
            joinMetric.reportBuildSideGroupCount(lookupSourceBuilder.getGroupCount());
        }
    }

    /**
     * Seeds the builder's probe filter only when judgeScale returns true. Sampled blocks are
     * polled off the filter queue, and each block's join-key columns are passed together with its
     * row count.
     */
    private void judgeProbe(Context context) {
        if (processContext.judgeScale(context)) {
            // 给hash表过初始化一个probe的filter
            Queue<Block> blockQueue = processContext.getFilterInitData();
            while (!blockQueue.isEmpty()) {
                Block block = blockQueue.poll();
                int rowSize = block.getRowSize();
                DataColumn[] joinKeyDataColumns = ArrayUtils.pick(block.getDataColumns(), joinKeyChannels);
                lookupSourceBuilder.initSourceFilter(joinKeyDataColumns, rowSize);
            }
        }
    }


    private void prepareProbe(Context context) {
        processContext.prepare(context);
    }

    /**
     * Returns false when the context asks to stop or no probe rows remain. A stop releases memory
     * only if the lookup source exists; the end of input always releases it.
     */
    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop()) {
            if (lookupSource != null) {
                releaseMem(context);
            }
            return false;
        }
        if (!initialized) {
            init(context);
            initialized = true;
        }
        Optional<Pair<SimpleSourceBlockBuilder, LookupSourceBlockBuilder>> builders = process(context);
        if (builders.isPresent()) {
            readBlock(builders.get());
            // Index blocks are reported after the first output block is read, and only once.
            reportIndexBlock(context);
        } else {
            releaseMem(context);
            // After input ends, currentBlock yields an empty Optional.
            this.currentBlock = () -> Optional.empty();
        }
        return builders.isPresent();
    }

    protected void reportIndexBlock(Context context) {
        if (!dictionaryReported) {
            LookupSourceBlockBuilder.reportIndexBlock(lookupSource.getBlocksArray(), lookupSourceOutputChannels.keySet(), context);
            dictionaryReported = true;
        }
    }

    /**
     * Precondition: lookupSource is non-null, so a second call fails the check. After releasing
     * memory and clearing the builder, it nulls the lookup source, the builder and the source
     * block builder, so close then skips closing the builder.
     */
    protected void releaseMem(Context context) {
        Preconditions.checkArgument(lookupSource != null, "lookup source is null");
        context.releaseMem(lookupSource);
        context.releaseMem(sourceBlockBuilder);
        lookupSourceBuilder.clear();
        processContext.release();
        lookupSource = null;
        lookupSourceBuilder = null;
        sourceBlockBuilder = null;
    }

    /**
     * Builds both halves and scatters them by the channel maps: source column k lands at position
     * sourceOutputChannels.get(k), and lookup column k at lookupSourceOutputChannels.get(k). The
     * row count comes from the rows appended to the source builder.
     */
    protected void readBlock(Pair<? extends SourceBlockBuilder, LookupSourceBlockBuilder> builders) {
        DataColumn[] ret = new DataColumn[sourceOutputChannels.size() + lookupSourceOutputChannels.size()];
        DataColumn[] sourceRet = builders.getKey().build();
        DataColumn[] lookupRet = builders.getValue().build(lookupSource.getBlocksArray());
        int rowSize = builders.getKey().getAllSize();
        sourceOutputChannels.forEach((k, outChannel) -> {
            ret[outChannel.intValue()] = sourceRet[k.intValue()];
        });
        lookupSourceOutputChannels.forEach((k, outChannel) -> {
            ret[outChannel.intValue()] = lookupRet[k.intValue()];
        });
        convertColumnByOutPutFieldsType(ret);
        this.currentBlock = () -> Optional.of(new SimpleBlock(rowSize, ret));
    }


    /**
     * Fills one output block, making a fresh pair of builders on each call and releasing the
     * previous source builder's memory. Work resumes in this order: leftover matches of the last
     * row, then remaining rows of the current block, then rows of the next block. The first true
     * from the abstract process stops the scan and saves positions and row, so the next call picks
     * up exactly there.
     */
    private Optional<Pair<SimpleSourceBlockBuilder, LookupSourceBlockBuilder>> process(Context context) {
        SimpleSourceBlockBuilder last = sourceBlockBuilder;
        sourceBlockBuilder = new SimpleSourceBlockBuilder(sourceFields, sourceOutputChannels.keySet());
        LookupSourceBlockBuilder lookupBlockBuilder = new LookupSourceBlockBuilder(lookupSourceBuilder.getFields(), lookupSourceOutputChannels.keySet());
        Optional<Pair<SimpleSourceBlockBuilder, LookupSourceBlockBuilder>> retYes = Optional.of(new Pair<>(sourceBlockBuilder, lookupBlockBuilder));
        Optional<Pair<SimpleSourceBlockBuilder, LookupSourceBlockBuilder>> retNo = Optional.empty();
        context.releaseMem(last);
        // A row whose match iterator was not drained is continued before any later row, so output
        // keeps probe row order.
        if (processContext.hasUnFishedPositions()) {
            // ProcessContext保持了当前block引用，这里只用引用，不用复制
            sourceBlockBuilder.resetBlock(processContext.getBlock());
            context.handleMem(sourceBlockBuilder);
            // processContext的previousPositions可能在block过滤掉了，但是其必是processContext的previousRow(processContext.getPreviousRow())的子集
            if (process(sourceBlockBuilder, lookupBlockBuilder, processContext.getPreviousPositions(), processContext.getPreviousRow())) {
                // The same row and iterator are saved again, so a further call continues them.
                processContext.updateState(processContext.getPreviousPositions(), processContext.getPreviousRow());
                return retYes;
            }
        }
        // Tests previousRow + 1 < blockRowSize; for example, with 4 rows and previousRow 1, rows 2
        // and 3 are still scanned.
        if (processContext.hasUnFinishedRows()) {
            // ProcessContext保持了当前block引用，这里只用引用，不用复制
            Block current = processContext.getBlock();
            sourceBlockBuilder.resetBlock(current);
            context.handleMem(sourceBlockBuilder);
            DataColumn[] joinKeyDataColumns = ArrayUtils.pick(current.getDataColumns(), joinKeyChannels);
            int rowSize = processContext.getBlockRowSize();
            for (int row = processContext.getNextRow(); row < rowSize; row++) {
                LongIterator positions = lookupSource.getPositionIterator(joinKeyDataColumns, row);
                if (process(sourceBlockBuilder, lookupBlockBuilder, positions, row)) {
                    processContext.updateState(positions, row);
                    return retYes;
                }
            }
        }
        // At the end of input a partly filled builder is still emitted; only an empty builder ends
        // the join.
        if (!processContext.nextBlock(context)) {
            return sourceBlockBuilder.getAllSize() > 0 ? retYes : retNo;
        }
        // ProcessContext保持了当前block引用，这里只用引用，不用复制
        Block current = processContext.getBlock();
        sourceBlockBuilder.resetBlock(current);
        context.handleMem(sourceBlockBuilder);
        DataColumn[] joinKeyDataColumns = ArrayUtils.pick(current.getDataColumns(), joinKeyChannels);
        int rowSize = processContext.getBlockRowSize();
        for (int row = processContext.getNextRow(); row < rowSize; row++) {
            LongIterator positions = lookupSource.getPositionIterator(joinKeyDataColumns, row);
            if (process(sourceBlockBuilder, lookupBlockBuilder, positions, row)) {
                processContext.updateState(positions, row);
                return retYes;
            }
        }
        // The block was processed without a stop, so the state marks its last row done with no
        // leftover matches, and the next call reads a new block. With rowSize 0 this stores -1,
        // which also reports no unfinished rows.
        processContext.updateState(LongIterator.empty, rowSize - 1);
        return retYes;
    }

    /**
     * Appends the matches in positions for the given probe row to the builders. Returning true
     * asks for the block to be emitted now, and the caller then saves positions and row to resume
     * from.
     */
    protected abstract boolean process(SourceBlockBuilder sourceBuilder, LookupSourceBlockBuilder lookupBuilder, LongIterator positions, int row);

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.empty();
    }

    /**
     * Closes the builder only if releaseMem has not already nulled it, then drops the lookup
     * source reference.
     */
    @Override
    public void close() throws IOException {
        super.close();
        if (lookupSourceBuilder != null) {
            lookupSourceBuilder.close();
        }
        this.lookupSource = null;
    }

    /**
     * Cursor over probe input. It holds the current block and its row count, previousRow as the
     * last row handed to process (-1 before any), and previousPositions as that row's unfinished
     * match iterator. The base version reads straight from source and never samples or buffers.
     */
    protected class ProcessContext {
        private Block block = null;
        private int blockRowSize = 0;
        /**
         * Total rows read from source over all blocks, including blocks read early for sampling or
         * buffering.
         */
        int allRowSize = 0;
        private int previousRow = -1;
        private LongIterator previousPositions = LongIterator.empty;

        public ProcessContext() {
            resetBlock(null);
        }

        /**
         * A new block restarts the row cursor at -1 but keeps previousPositions; only a null block
         * clears the iterator too.
         */
        protected void resetBlock(Block block) {
            if (block == null) {
                this.block = null;
                blockRowSize = 0;
                previousRow = -1;
                previousPositions = LongIterator.empty;
            } else {
                this.block = block;
                blockRowSize = block.getRowSize();
                previousRow = -1;
            }
        }

        public void updateState(LongIterator positions, int previousRow) {
            this.previousPositions = positions;
            this.previousRow = previousRow;
        }

        public boolean hasUnFinishedRows() {
            return previousRow + 1 < blockRowSize;
        }

        public Block getBlock() {
            return block;
        }


        public int getBlockRowSize() {
            return blockRowSize;
        }

        public int getPreviousRow() {
            return previousRow;
        }

        public LongIterator getPreviousPositions() {
            return previousPositions;
        }

        public boolean hasUnFishedPositions() {
            return previousPositions.hasNext();
        }

        /**
         * Advances the source. At the end of input it clears the cursor and returns false;
         * otherwise it adds the block's rows to allRowSize.
         */
        public boolean nextBlock(Context context) {
            if (!source.nextBlock(context)) {
                resetBlock(null);
                return false;
            }
            Block block = source.getCurrentBlock(context).get().get();
            resetBlock(block);
            allRowSize += block.getRowSize();
            return true;
        }

        public int getNextRow() {
            return previousRow + 1;
        }

        /**
         * Drops the block and iterator references, but leaves blockRowSize and previousRow
         * unchanged.
         */
        public void release() {
            block = null;
            previousPositions = LongIterator.empty;
        }

        public boolean judgeScale(Context context) {
            return false;
        }

        public void prepare(Context context) {
        }

        public Queue<Block> getFilterInitData() {
            return new LinkedList<>();
        }
    }

    /**
     * Samples probe input to decide on a probe filter and buffers blocks read early, so probing
     * replays them first. blockQueue1 holds the sample and is consumed by judgeProbe. blockQueue2
     * holds the same blocks plus any read by prepare, in source order.
     */
    protected class ScaleJudgeProcessContext extends ProcessContext {
        /**
         * Row threshold for sampling: the filter is built only if the source ends before reaching
         * this many rows.
         */
        private final int judgeScaleSize = Constants.JOIN_FILTER_ROW_SIZE;
        /**
         * Row limit, twenty blocks' worth of BLOCK_ROW_SIZE, for the extra buffering done by
         * prepare.
         */
        private final int judgeMultiSize = Constants.BLOCK_ROW_SIZE * 20;
        private Queue<Block> blockQueue1 = new LinkedList<>();
        private Queue<Block> blockQueue2 = new LinkedList<>();
        /**
         * Turns false once buffering reaches the end of input, so nextBlock stops calling the
         * source afterwards.
         */
        private boolean hasNextBlock = Boolean.TRUE.booleanValue();

        protected ScaleJudgeProcessContext() {
            super();
        }

        /**
         * Without useProbeFilter it reads nothing and returns false. Otherwise it reads blocks
         * until at least judgeScaleSize rows are seen. Example: with a threshold of 1000 and
         * 400-row blocks, it stops after three blocks (1200 rows), drops blockQueue1 and returns
         * false. If the source has only 700 rows, it ends after two blocks and returns true,
         * leaving them queued for the filter. In both cases the blocks stay in blockQueue2.
         */
        @Override
        public boolean judgeScale(Context context) {
            if (!useProbeFilter) {
                return false;
            }
            int row = 0;
            while (row < judgeScaleSize) {
                if (!super.nextBlock(context)) {
                    hasNextBlock = Boolean.FALSE.booleanValue();
                    resetBlock(null);
                    handQueueMem(blockQueue2, context);
                    return Boolean.TRUE.booleanValue();
                }
                Block simpleBlock = super.getBlock();
                context.handleMem(simpleBlock);
                row += simpleBlock.getRowSize();
                blockQueue1.add(simpleBlock);
                blockQueue2.add(simpleBlock);
            }
            // From here getFilterInitData returns null, but judgeProbe asks for it only after a
            // true result.
            blockQueue1 = null;
            resetBlock(null);
            return Boolean.FALSE.booleanValue();
        }

        private void handQueueMem(Queue<Block> queue, Context context) {
            queue.forEach(context::handleMem);
        }

        /**
         * For multi-joins, buffers up to judgeMultiSize more rows into blockQueue2 while build
         * runs on another task. The count starts at zero, ignoring rows judgeScale already read,
         * and reaching the end of input sets hasNextBlock false.
         */
        @Override
        public void prepare(Context context) {
            int row = 0;
            while (multiJoin && row < judgeMultiSize) {
                if (!super.nextBlock(context)) {
                    hasNextBlock = Boolean.FALSE.booleanValue();
                    resetBlock(null);
                    return;
                }
                Block simpleBlock = super.getBlock();
                context.handleMem(simpleBlock);
                row += simpleBlock.getRowSize();
                blockQueue2.add(simpleBlock);
            }
            handQueueMem(blockQueue2, context);
            resetBlock(null);
        }

        /**
         * Replays buffered blocks first in FIFO order, releasing each one's memory as it is handed
         * out. If buffering already reached the end of input, it returns false without touching
         * the source; otherwise it reads from the source.
         */
        @Override
        public boolean nextBlock(Context context) {
            if (!blockQueue2.isEmpty()) {
                Block block = blockQueue2.poll();
                resetBlock(block);
                context.releaseMem(block);
                return Boolean.TRUE.booleanValue();
            }
            if (!hasNextBlock) {
                resetBlock(null);
                return Boolean.FALSE.booleanValue();
            }
            return super.nextBlock(context);
        }

        /**
         * Meaningful only after judgeScale returned true; the caller polls it empty.
         */
        @Override
        public Queue<Block> getFilterInitData() {
            return blockQueue1;
        }
    }
}
