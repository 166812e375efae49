/*
 * Computes a nested-loop left outer join. Both inputs are materialized on first use, and each
 * probe row is then tested against one build block at a time with the compiled predicate. Matching
 * pairs are emitted, and a probe row that matches nothing yields one row with null build columns.
 * Output blocks are gathered in a merge buffer, handed out when it fills, and flushed once the
 * probe side is exhausted, after which memory is released.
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
import java.util.Optional;

import static com.lorbenex.polars.tools.array.ArrayUtils.concat;
import static com.lorbenex.polars.tools.array.ArrayUtils.pick;
import static com.lorbenex.polars.utils.Constants.BLOCK_ROW_SIZE;
import static com.lorbenex.polars.utils.Constants.CROSS_JOIN_AUTO_MERGE_THRESHOLD;

public class NestLookupLeftJoinOperator
        extends MultiSourceOperator {

    private final Field[] probeFields;

    private final Field[] buildFields;


    private final int[] outputChannels;

    private final BlocksArray buildBlocks;

    private final BlocksArray probeBlocks;

    /**
     * Index of the next probe block to load.
     */
    private int probeBlockIndex = 0;


    private final SingleValueCreator[] probeCreators;

    private final DataColumnAppender[] probeAppenders;

    private final Calculator calculator;

    private Block probe = null;

    private boolean initialized = false;

    /**
     * Index of the next build block to test against the current probe row; equal to the build
     * block count when the row is finished.
     */
    private int cursorId = 0;

    /**
     * Row within probe under test; reset to 0 whenever a probe block is loaded.
     */
    private int cursorRow = -1;

    /**
     * Builders in probe-then-build field order for the null-padded row of an unmatched probe row.
     */
    private DataColumnBuilder[] nullsBuilder;

    /**
     * Set once the current probe row has produced a matching block, which suppresses its
     * null-padded row.
     */
    private boolean match = false;

    /**
     * Counts build-block evaluations so that the stop check runs once per 65536 of them.
     */
    private int loopCount = 0;

    private BlockMergeBuffer buffer;

    Block cache;

    /**
     * Cap on probe rows times build rows, checked in init.
     */
    long limitRowSize;

    /**
     * False after the probe side is exhausted; later calls then only flush the buffer.
     */
    boolean hasNextInner = true;

    public NestLookupLeftJoinOperator(BlockIterator<Context> probe, Field[] probeFields,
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
        // Creators that turn one probe value into a constant column as long as a build block.
        this.probeCreators = Arrays.stream(probeFields).map(field -> visitor.process(field.getFieldType().getDataLayoutType(), field.getFieldType())).toArray(SingleValueCreator[]::new);
        this.calculator = predicate.getCalculator();
        this.probeAppenders = Arrays.stream(probeFields).map(field -> DataColumnAppenders.create(field.getFieldType()))
                .toArray(DataColumnAppender[]::new);
        // The buffer schema picks outputChannels from probe fields followed by build fields, the
        // same layout calc produces.
        buffer = new BlockMergeBuffer(
                BLOCK_ROW_SIZE,
                pick(Field[]::new, concat(Field[]::new, probeFields, buildFields), outputChannels),
                CROSS_JOIN_AUTO_MERGE_THRESHOLD
        );
        this.limitRowSize = limitRowSize;
    }

    @Override
    public boolean nextBlock(Context context) {
        // Pushes each joined block into the buffer and hands out a merged block as soon as the
        // buffer is full.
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
        // The probe side is done: flush and emit what remains, or release memory and report the
        // end.
        hasNextInner = false;
        buffer.flush();
        Block res = buffer.getOutputBlock();
        context.handleMem(buffer);
        if (res != null) {
            currentBlock = () -> Optional.of(res);
            return true;
        }
        release(context);
        return false;
    }

    public boolean innerNextBlock(Context context) {
        if (context.shouldStop()) {
            return false;
        }
        // Both inputs are read fully on the first call.
        if (!initialized) {
            init(context);
        }
        Optional<Block> result;
        while (true) {
            // Load the next probe block when none is active or the current one is used up; with
            // none left the inner stage ends.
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
                // calc continues from cursorId, so successive calls for one row walk through the
                // build blocks and stop at each block with matches.
                result = calc(cursorRow, match, context);
                // The last build block has been tried for this row: advance the row and reset the
                // cursor and match flag.
                if (cursorId == buildBlocks.getBlockCount()) {
                    cursorId = 0;
                    cursorRow++;
                    match = false;
                    changed = true;
                }
                // An earlier block marks the row as matched. A block from the row's final step
                // leaves match false for the next row.
                if (result.isPresent()) {
                    match = !changed;
                    break;
                }
            }
            // Forces the next pass to load the following probe block.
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
     * Returns matches of probe row rowId against the first build block, at or after cursorId, that
     * has any, and moves cursorId past it. When all blocks are tried, it returns a one-row
     * null-padded block if matched is false, else empty.
     */
    private Optional<Block> calc(int rowId, boolean matched, Context context) {
        while (cursorId < buildBlocks.getBlockCount()) {
            if (loopCount++ > 65536) {
                if (context.shouldStop()) {
                    // On a stop request, memory is released here before calc returns empty.
                    release(context);
                    return Optional.empty();
                }
                loopCount = 0;
            }
            Block block = buildBlocks.getBlock(cursorId);
            cursorId++;
            // Probe columns first, each repeating row rowId once per build row, then the build
            // block's columns: one candidate pair per build row.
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
                // A null predicate value is treated as no match.
                if (!dc.isNull(i) && dc.getBoolean(i)) {
                    resultIndex.add(i);
                }
            }
            // No pairs here, so the same row moves on to the next build block.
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
     * Copies probe row rowId into the probe-side builders and writes a null into each build-side
     * builder.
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
     * Reads the build side first so its row count can limit the probe side, skipping empty blocks.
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
        // Sets the number of probe rows allowed; for example, a limit of 500,000 and 500 build
        // rows allow 1,000 probe rows. An empty build side sets no limit.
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
    }

    /**
     * Gives back memory counted through context for the build columns and held blocks, then
     * empties both block arrays.
     */
    private void release(Context context) {
        for (ObjectArrayList<DataColumn> list : buildBlocks.getColumnLists()) {
            for (DataColumn dataColumn : list) {
                context.releaseMem(dataColumn);
            }
        }
        context.releaseMem(probe);
        context.releaseMem(cache);
        context.releaseMem(probeBlocks);
        context.releaseMem(buildBlocks);
        context.releaseMem(buffer);
        probeBlocks.clear();
        buildBlocks.clear();
    }
}
