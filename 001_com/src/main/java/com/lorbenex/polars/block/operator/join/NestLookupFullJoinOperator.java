/*
 * Computes a nested-loop full outer join. On first use, every build block and then every probe
 * block are read into memory. Each probe row is then tested against one build block at a time with
 * the compiled predicate, and the matching pairs are emitted. A probe row with no match is emitted
 * once with nulls in the build columns, and a bitset per build block records which build rows have
 * matched. Result blocks collect in a merge buffer that is handed out when full. After the probe
 * side is done, the buffer is flushed and still-clear build rows follow with null probe columns.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.base.MultiSourceOperator;
import com.lorbenex.polars.block.operator.join.CrossJoinOperator.SingleValueCreator;
import com.lorbenex.polars.block.operator.join.CrossJoinOperator.SingleValueVisitor;
import com.lorbenex.polars.block.operator.join.CrossJoinOperator.SingleValueVisitorFactory;
import com.lorbenex.polars.core.phys.node.CompiledExpression;
import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.error.ErrorCode;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.BlockMergeBuffer;
import com.lorbenex.polars.tools.BlocksArray;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Optional;

import static com.lorbenex.polars.tools.array.ArrayUtils.concat;
import static com.lorbenex.polars.tools.array.ArrayUtils.pick;
import static com.lorbenex.polars.utils.Constants.BLOCK_ROW_SIZE;
import static com.lorbenex.polars.utils.Constants.CROSS_JOIN_AUTO_MERGE_THRESHOLD;

public class NestLookupFullJoinOperator
        extends MultiSourceOperator {

    private final Field[] probeFields;

    private final Field[] buildFields;


    private final int[] outputChannels;

    private final BlocksArray buildBlocks;

    private final BlocksArray probeBlocks;

    /**
     * Index of the next probe block to load into probe.
     */
    private int probeBlockIndex = 0;

    // one bit per build row, set once that row has matched any probe row
    private BitSet[] bitSets;

    private final SingleValueCreator[] probeCreators;

    private final DataColumnAppender[] probeAppenders;

    private final Calculator calculator;

    private Block probe = null;

    private boolean initialized = false;

    /**
     * Index of the next build block to test against the current probe row; once it equals the
     * build block count, that row is finished.
     */
    private int cursorId = 0;

    /**
     * Row within probe being joined; the initial -1 is replaced by 0 when the first probe block is
     * loaded.
     */
    private int cursorRow = -1;

    /**
     * Builders for the single null-padded row of an unmatched probe row, in probe-then-build field
     * order; replaced with fresh builders after each block built from them.
     */
    private DataColumnBuilder[] nullsBuilder;

    /**
     * True once the current probe row has produced a matching block, so that calc does not also
     * emit a null-padded row for it.
     */
    private boolean match = false;

    /**
     * Counts build-block evaluations so that context.shouldStop() is polled only once per 65536 of
     * them.
     */
    private int loopCount = 0;

    private BlockMergeBuffer buffer;

    /**
     * Block produced by the latest successful innerNextBlock call; nextBlock pushes it into
     * buffer.
     */
    Block cache;

    /**
     * Cap on probe rows times build rows, enforced in init.
     */
    long limitRowSize;

    /**
     * Cleared once the probe side is exhausted, so later nextBlock calls go straight to flushing
     * and the unmatched build rows.
     */
    boolean hasNextInner = true;

    public NestLookupFullJoinOperator(BlockIterator<Context> probe, Field[] probeFields,
                                      BlockIterator<Context> build, Field[] buildFields, CompiledExpression predicate, int[] outputChannels, long limitRowSize) {
        super(new BlockIterator[]{probe, build});
        this.probeFields = probeFields;
        this.buildFields = buildFields;
        FieldType[] buildTypes = Arrays.stream(buildFields).map(Field::getFieldType).toArray(FieldType[]::new);
        FieldType[] probeTypes = Arrays.stream(probeFields).map(Field::getFieldType).toArray(FieldType[]::new);
        this.outputChannels = outputChannels;
        this.buildBlocks = new BlocksArray(buildTypes);
        this.probeBlocks = new BlocksArray(probeTypes);
        SingleValueVisitor visitor = SingleValueVisitorFactory.getSingleValueVisitor();
        // One creator per probe field; calc uses it to repeat one probe value as a column as long
        // as a build block.
        this.probeCreators = Arrays.stream(probeFields).map(field -> visitor.process(field.getFieldType().getDataLayoutType(), field.getFieldType())).toArray(SingleValueCreator[]::new);
        this.calculator = predicate.getCalculator();
        this.probeAppenders = Arrays.stream(probeFields).map(field -> DataColumnAppenders.create(field.getFieldType()))
                .toArray(DataColumnAppender[]::new);
        // outputChannels index into probe fields followed by build fields, so the buffer's schema
        // is picked from that same concatenation.
        buffer = new BlockMergeBuffer(
                BLOCK_ROW_SIZE,
                pick(Field[]::new, concat(Field[]::new, probeFields, buildFields), outputChannels),
                CROSS_JOIN_AUTO_MERGE_THRESHOLD
        );
        this.limitRowSize = limitRowSize;
    }

    @Override
    public boolean nextBlock(Context context) {
        // Stage one joins probe rows against build blocks, handing out a merged block whenever the
        // buffer reports full.
        while (hasNextInner &&
                innerNextBlock(context)) {
            if (cache == null) {
                continue;
            }
            buffer.pushBlock(cache);
            context.handleMem(buffer);
            if (buffer.isFull()) {
                Block res = buffer.getOutputBlock();
                currentBlock = () -> Optional.of(res);
                return true;
            }
        }
        // Stage two runs once the probe side is done: whatever the buffer still holds goes out
        // first.
        hasNextInner = false;
        buffer.flush();
        Block res = buffer.getOutputBlock();
        context.handleMem(buffer);
        if (res != null) {
            currentBlock = () -> Optional.of(res);
            return true;
        }
        // Stage three emits the build rows that never matched; when they run out, memory is
        // released and the end is reported.
        if (writeRightUnmatched()) {
            return true;
        }
        release(context);
        return false;
    }

    public boolean innerNextBlock(Context context) {
        if (context.shouldStop()) {
            return false;
        }
        // The first call materializes both inputs, because no build row can be reported unmatched
        // until every probe row has been tried.
        if (!initialized) {
            init(context);
        }
        Optional<Block> result;
        while (true) {
            // Load the next probe block when none is active or the current one is used up; running
            // out of probe blocks ends stage one.
            if (probe == null || cursorRow == probe.getRowSize()) {
                cursorRow = 0;
                if (probeBlocks.getBlockCount() <= probeBlockIndex) {
                    return false;
                }
                probe = probeBlocks.getBlock(probeBlockIndex++);
                match = false;
            }
            if (nullsBuilder == null) {
                nullsBuilder = Arrays.stream(concat(Field[]::new, probeFields, buildFields)).map(DataColumnCreator::createFast).toArray(DataColumnBuilder[]::new);
            }
            result = Optional.empty();
            while (cursorRow < probe.getRowSize()) {
                if (context.shouldStop()) {
                    return false;
                }
                boolean changed = false;
                // calc resumes from cursorId, so repeated calls for the same row walk through the
                // build blocks and stop at each one that yields matches.
                result = calc(cursorRow, match, context);
                // Every build block has been tried for this row, so advance to the next row and
                // reset the cursor and match flag.
                if (cursorId == buildBlocks.getBlockCount()) {
                    cursorId = 0;
                    cursorRow++;
                    match = false;
                    changed = true;
                }
                // A block from the row's last step leaves match false for the new row. An earlier
                // block sets match, so no null row is added later. For example, with three build
                // blocks, a match in block 0 sets match, and a later calc that finds nothing in
                // blocks 1 and 2 returns empty.
                if (result.isPresent()) {
                    match = !changed;
                    break;
                }
            }
            // Marks the probe block as finished so the next pass loads the following one.
            if (cursorRow == probe.getRowSize()) {
                probe = null;
            }
            if (result.isPresent()) {
                break;
            }
        }
        cache = result.get();
        return true;
    }

    /**
     * Returns the pairs between probe row rowId and the first build block, at or after cursorId,
     * that has any match, and moves cursorId past it. Once every block is tried, it returns a
     * one-row null-padded block if matched is false, else empty.
     */
    private Optional<Block> calc(int rowId, boolean matched, Context context) {
        while (cursorId < buildBlocks.getBlockCount()) {
            if (loopCount++ > 65536) {
                if (context.shouldStop()) {
                    return Optional.empty();
                }
                loopCount = 0;
            }
            Block block = buildBlocks.getBlock(cursorId);
            cursorId++;
            // Probe columns come first, each holding row rowId repeated once per build row,
            // followed by the build block's own columns, so the predicate sees one candidate pair
            // per build row.
            DataColumn[] cols = new DataColumn[block.getColumnSize() + probe.getColumnSize()];
            for (int i = 0; i < probe.getColumnSize(); i++) {
                cols[i] = probeCreators[i].create(probe.getDataColumn(i), rowId, block.getRowSize());
            }
            for (int i = 0; i < block.getColumnSize(); i++) {
                cols[probe.getColumnSize() + i] = block.getDataColumn(i);
            }
            DataColumn dc = calculator.eval(cols, block.getRowSize());
            IntArrayList resultIndex = new IntArrayList(dc.rowSize());
            for (int i = 0; i < dc.rowSize(); i++) {
                // A null predicate result counts as no match.
                if (!dc.isNull(i) && dc.getBoolean(i)) {
                    resultIndex.add(i);
                    // cursorId has already been advanced, so cursorId - 1 is the block under test;
                    // the set bit keeps this build row out of the unmatched output.
                    bitSets[cursorId - 1].set(i);
                }
            }
            // No pairs in this block, so the same row is tried against the next build block.
            if (resultIndex.size() == 0) {
                continue;
            }
            int[] retainIndex = resultIndex.toIntArray();
            DataColumn[] retDataColumns = new DataColumn[cols.length];
            for (int i = 0; i < cols.length; i++) {
                retDataColumns[i] = cols[i].filter(retainIndex);
            }
            return Optional.of(new SimpleBlock(retainIndex.length,
                    pick(retDataColumns, outputChannels)));
        }
        if (!matched) {
            writeNullTo(rowId);
            SimpleBlock block = new SimpleBlock(this.nullsBuilder[0].rowSize(),
                    pick(Arrays.stream(nullsBuilder).map(DataColumnBuilder::build).toArray(DataColumn[]::new), outputChannels));
            // Fresh builders for the next unmatched probe row.
            nullsBuilder = Arrays.stream(concat(Field[]::new, probeFields, buildFields)).map(DataColumnCreator::createFast).toArray(DataColumnBuilder[]::new);
            return Optional.of(block);
        }
        return Optional.empty();
    }

    /**
     * Appends probe row rowId to the probe-side builders and a null to every build-side builder,
     * forming one left-unmatched row.
     */
    private void writeNullTo(int rowId) {
        for (int i = 0; i < probeAppenders.length; i++) {
            probeAppenders[i].append(probe.getDataColumn(i),
                    rowId, nullsBuilder[i]);
        }
        for (int i = 0; i < buildFields.length; i++) {
            this.nullsBuilder[probeAppenders.length + i].writeNull();
        }
    }


    /**
     * Cursor for writeRightUnmatched kept across calls. A block id of -1 means not started;
     * otherwise it is the build block being scanned, with the last row emitted and that block's
     * row count.
     */
    int blockId4RightUnmatched = -1;
    int rowId4RightUnmatched = 0;
    int blockSizeNow4RightUnmatched = 0;

    private DataColumnBuilder[] rightUnmatchedBuilders;

    private DataColumnAppender[] rightUnmatchedAppenders;

    /**
     * Emits up to BLOCK_ROW_SIZE build rows whose bit is clear, with null probe columns, and sets
     * currentBlock. Returns false only when there are no build blocks or an earlier call has
     * scanned every block.
     */
    private boolean writeRightUnmatched() {
        int length = 0;
        if (blockId4RightUnmatched == -1) {
            if (buildBlocks.getBlockCount() == 0) {
                return false;
            } else {
                blockId4RightUnmatched = 0;
                // -1 makes the first nextClearBit search start at row 0.
                rowId4RightUnmatched = -1;
                blockSizeNow4RightUnmatched = buildBlocks.getBlock(blockId4RightUnmatched).getRowSize();
                rightUnmatchedAppenders = Arrays.stream(buildFields).map(field -> DataColumnAppenders.create(field.getFieldType()))
                        .toArray(DataColumnAppender[]::new);
                rightUnmatchedBuilders = Arrays.stream(concat(Field[]::new, probeFields, buildFields))
                        .map(DataColumnCreator::createFast).toArray(DataColumnBuilder[]::new);
            }
        }
        if (blockId4RightUnmatched >= buildBlocks.getBlockCount()) {
            return false;
        }
        while (length < BLOCK_ROW_SIZE) {
            // nextClearBit can return an index past the block's rows, which the check below treats
            // as the end of the block. For example, a 3-row block with only bit 1 set yields rows
            // 0 and 2, then 3, which moves on to the next block.
            rowId4RightUnmatched = bitSets[blockId4RightUnmatched].nextClearBit(rowId4RightUnmatched + 1);
            if (rowId4RightUnmatched < blockSizeNow4RightUnmatched) {
                length++;
                for (int i = 0; i < probeFields.length; i++) {
                    rightUnmatchedBuilders[i].writeNull();
                }
                for (int i = 0; i < buildFields.length; i++) {
                    this.rightUnmatchedAppenders[i].append(buildBlocks.getBlock(blockId4RightUnmatched).getDataColumn(i),
                            rowId4RightUnmatched, this.rightUnmatchedBuilders[probeFields.length + i]);
                }
            } else {
                blockId4RightUnmatched++;
                if (blockId4RightUnmatched >= buildBlocks.getBlockCount()) {
                    // After the last block the partial chunk is still emitted; the next call sees
                    // the block id past the end and returns false.
                    break;
                }
                blockSizeNow4RightUnmatched = buildBlocks.getBlock(blockId4RightUnmatched).getRowSize();
                rowId4RightUnmatched = -1;
            }
        }
        SimpleBlock block = new SimpleBlock(length, pick(Arrays.stream(rightUnmatchedBuilders)
                .map(DataColumnBuilder::build).toArray(DataColumn[]::new), outputChannels));
        currentBlock = () -> Optional.of(block);
        // New appenders and builders for the next chunk, since the built columns went into the
        // emitted block.
        this.rightUnmatchedAppenders = Arrays.stream(buildFields).map(field -> DataColumnAppenders.create(field.getFieldType()))
                .toArray(DataColumnAppender[]::new);
        this.rightUnmatchedBuilders = Arrays.stream(concat(Field[]::new, probeFields, buildFields))
                .map(DataColumnCreator::createFast).toArray(DataColumnBuilder[]::new);
        return true;
    }

    /**
     * The build side is read in full first, because its row count sets the probe-side limit; empty
     * blocks are skipped on both sides.
     */
    private void init(Context context) {
        while (sources[1].nextBlock(context)) {
            Block block = sources[1].getCurrentBlock(context).get().get();
            if (block.getRowSize() == 0) {
                continue;
            }
            buildBlocks.addBlock(block);
            context.handleMem(buildBlocks);
        }
        int buildSize = buildBlocks.getAllRowSize();
        // Sets the maximum number of probe rows so that probe rows times build rows stays within
        // limitRowSize. For example, a limit of 1,000,000 with 1,000 build rows allows 1,000 probe
        // rows, and a total of 1,001 throws. An empty build side sets no limit.
        long exceptSize = buildSize == 0 ? Long.MAX_VALUE : limitRowSize / buildSize;
        while (sources[0].nextBlock(context)) {
            Block block = sources[0].getCurrentBlock(context).get().get();
            if (block.getRowSize() == 0) {
                continue;
            }
            exceptSize -= block.getRowSize();
            if (exceptSize < 0) {
                throw new ErrorCodeException(ErrorCode.ROW_SIZE_OVER_LIMIT_ERROR_CODE);
            }
            probeBlocks.addBlock(block);
            context.handleMem(probeBlocks);
        }
        initialized = true;
        // One bitset per build block, indexed like buildBlocks, for calc to mark matched build
        // rows.
        this.bitSets = new BitSet[this.buildBlocks.getBlockCount()];
        for (int i = 0; i < this.bitSets.length; i++) {
            bitSets[i] = new BitSet(buildBlocks.getBlock(i).getRowSize());
        }
        initialized = true;
    }

    /**
     * Gives back the memory counted through context for the build columns, buffer and held blocks,
     * then empties both block arrays.
     */
    private void release(Context context) {
        for (ObjectArrayList<DataColumn> list : buildBlocks.getColumnLists()) {
            for (DataColumn dataColumn : list) {
                context.releaseMem(dataColumn);
            }
        }
        context.releaseMem(buffer);
        context.releaseMem(probe);
        context.releaseMem(cache);
        context.releaseMem(probeBlocks);
        context.releaseMem(buildBlocks);
        probeBlocks.clear();
        buildBlocks.clear();
    }
}
