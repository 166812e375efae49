/*
 * Nested-loop outer join that buffers both inputs in init before emitting any rows. The
 * constructor's probe input is loaded into buildBlocks and its build input into probeBlocks, with
 * the fields swapped to match. Every row of the constructor's build input is therefore output once
 * per matching probe row, or once with nulls when nothing matches. innerNextBlock keeps its
 * cursors between calls and yields one small block per call from calc, and nextBlock merges these
 * into full-size output blocks in a BlockMergeBuffer.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.base.MultiSourceOperator;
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
import com.lorbenex.polars.tools.array.ArrayUtils;
import com.lorbenex.polars.utils.Constants;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.Optional;

public class NestLookupRightJoinOperator extends MultiSourceOperator {

    private final Field[] probeFields;   // fields of the probe side
    private final Field[] buildFields;   // fields of the build side
    private final int[] outputChannels;
    private final BlocksArray buildBlocks;
    private final BlocksArray probeBlocks;
    private int probeBlockIndex = 0; // probeBlocks cursor
    private final CrossJoinOperator.SingleValueCreator[] probeCreators;
    private final DataColumnAppender[] probeAppenders;
    private final Calculator calculator;
    private Block probe = null;
    private boolean initialized = false;
    /**
     * Next build block calc will evaluate for the current row; it persists between calls so a row
     * whose matches span several blocks resumes where it stopped.
     */
    private int cursorId = 0;  // buildBlocks cursor
    private int cursorRow = -1; // probe rows
    /**
     * Builders for one null-extended row, laid out as probe fields then build fields; created
     * lazily and replaced after each use.
     */
    private DataColumnBuilder[] nullsBuilder;
    private boolean match = false;
    private int loopCount = 0;
    private BlockMergeBuffer buffer;
    Block cache;
    long limitRowSize;
    boolean hasNextInner = true;

    public NestLookupRightJoinOperator(BlockIterator<Context> probe,
            Field[] probeFields,
            BlockIterator<Context> build,
            Field[] buildFields,
            CompiledExpression predicate,
            int[] outputChannels,
            long limitRowSize) {
        // Sources are stored as {build, probe}, so sources[0] is the constructor's build input and
        // sources[1] its probe input; the field arrays below swap the same way.
        super(new BlockIterator[]{build, probe});
        this.probeFields = buildFields;
        this.buildFields = probeFields;
        FieldType[] buildTypes = Arrays.stream(probeFields).map(Field::getFieldType).toArray(FieldType[]::new);
        FieldType[] probeTypes = Arrays.stream(buildFields).map(Field::getFieldType).toArray(FieldType[]::new);
        this.outputChannels = outputChannels;
        this.buildBlocks = new BlocksArray(buildTypes);
        this.probeBlocks = new BlocksArray(probeTypes);
        CrossJoinOperator.SingleValueVisitor visitor = CrossJoinOperator.SingleValueVisitorFactory.getSingleValueVisitor();
        this.probeCreators = Arrays.stream(buildFields)
                .map(field -> visitor.process(field.getFieldType().getDataLayoutType(), field.getFieldType()))
                .toArray(CrossJoinOperator.SingleValueCreator[]::new);
        this.calculator = predicate.getCalculator();
        probeAppenders = Arrays.stream(buildFields)
                .map(field -> DataColumnAppenders.create(field.getFieldType()))
                .toArray(DataColumnAppender[]::new);
        // The output schema is the constructor's build fields followed by its probe fields, picked
        // by outputChannels, which is the same layout calc produces.
        buffer = new BlockMergeBuffer(Constants.BLOCK_ROW_SIZE, ArrayUtils.pick(Field[]::new, ArrayUtils.concat(Field[]::new, buildFields, probeFields), outputChannels), Constants.CROSS_JOIN_AUTO_MERGE_THRESHOLD);
        this.limitRowSize = limitRowSize;
    }

    @Override
    public boolean nextBlock(Context context) {
        // Small result blocks are merged until the buffer is full; hasNextInner keeps later calls
        // from re-entering innerNextBlock once it has returned false.
        while (hasNextInner && innerNextBlock(context)) {
            if (cache != null) {
                buffer.pushBlock(cache);
                context.handleMem(buffer);
                if (buffer.isFull()) {
                    Block res = buffer.getOutputBlock();
                    currentBlock = () -> Optional.of(res);
                    return true;
                }
            }
        }
        // After the inner side is exhausted, the remaining rows are flushed; once the buffer
        // yields null, memory is released and false is returned.
        hasNextInner = false;
        buffer.flush();
        Block res = buffer.getOutputBlock();
        context.handleMem(buffer);
        if (res != null) {
            currentBlock = () -> Optional.of(res);
            return true;
        } else {
            release(context);
            return false;
        }
    }

    public boolean innerNextBlock(Context context) {
        if (context.shouldStop()) {
            return false;
        }
        if (!initialized) {
            init(context);
        }
        Optional<Block> result;
        do {
            // Loads the next probe block when none is current or the current one is used up;
            // running out of blocks ends the join.
            if (probe == null || cursorRow == probe.getRowSize()) {
                cursorRow = 0;
                if (probeBlocks.getBlockCount() <= probeBlockIndex) {
                    return false;
                }
                probe = probeBlocks.getBlock(probeBlockIndex++);
                match = false;
            }
            if (nullsBuilder == null) {
                nullsBuilder = Arrays.stream(ArrayUtils.concat(Field[]::new, probeFields, buildFields))
                        .map(DataColumnCreator::createFast)
                        .toArray(DataColumnBuilder[]::new);
            }
            result = Optional.empty();
            while (cursorRow < probe.getRowSize()) {
                if (context.shouldStop()) {
                    return false;
                }
                boolean changed = false;
                result = calc(cursorRow, match, context);
                // calc returns either after a block with matches or after all build blocks were
                // used, and only the latter moves on to the next row. With 3 build blocks and a
                // match only in block 1, the first call stops at cursorId 2. The next call tests
                // block 2, returns empty because match is true, and advances the row.
                if (cursorId == buildBlocks.getBlockCount()) {
                    cursorId = 0;
                    cursorRow++;
                    match = false;
                    changed = true;
                }
                if (result.isPresent()) {
                    // match stays true only while the row still has build blocks left, so later
                    // calls for that row skip the null row; a finished row starts the next one
                    // with match false.
                    match = !changed;
                    break;
                }
            }
            if (cursorRow == probe.getRowSize()) {
                probe = null;
            }
        } while (!result.isPresent());
        cache = result.get();
        return true;
    }

    private Optional<Block> calc(int rowId, boolean matched, Context context) {
        while (cursorId < buildBlocks.getBlockCount()) {
            // The stop check runs only after loopCount passes 65536, then the counter restarts.
            if (loopCount++ > 65536) {
                if (context.shouldStop()) {
                    return Optional.empty();
                }
                loopCount = 0;
            }
            Block block = buildBlocks.getBlock(cursorId);
            cursorId++;
            // Predicate input is the build block's columns first, then the probe row spread to the
            // block's row count; null results count as no match and blocks without a true row are
            // skipped.
            DataColumn[] cols = new DataColumn[block.getColumnSize() + probe.getColumnSize()];
            for (int i = 0; i < probe.getColumnSize(); i++) {
                cols[block.getColumnSize() + i] = probeCreators[i].create(probe.getDataColumn(i), rowId, block.getRowSize());
            }
            for (int i = 0; i < block.getColumnSize(); i++) {
                cols[i] = block.getDataColumn(i);
            }
            DataColumn dc = calculator.eval(cols, block.getRowSize());
            IntArrayList resultIndex = new IntArrayList(dc.rowSize());
            for (int i = 0; i < dc.rowSize(); i++) {
                if (!dc.isNull(i) && dc.getBoolean(i)) {
                    resultIndex.add(i);
                }
            }
            if (resultIndex.size() == 0) {
                continue;
            }
            int[] retainIndex = resultIndex.toIntArray();
            DataColumn[] retDataColumns = new DataColumn[cols.length];
            // The result reverses that order, putting probe columns first to match the output
            // schema, before outputChannels picks the final columns.
            for (int i = 0; i < probe.getColumnSize(); i++) {
                retDataColumns[i] = cols[block.getColumnSize() + i].filter(retainIndex);
            }
            for (int i = 0; i < block.getColumnSize(); i++) {
                retDataColumns[i + probe.getColumnSize()] = cols[i].filter(retainIndex);
            }
            return Optional.of(new SimpleBlock(retainIndex.length, ArrayUtils.pick(retDataColumns, outputChannels)));
        }

        // Reached after every build block was evaluated without a match for this row, or at once
        // when there are no build blocks; the row is emitted once with nulls for the build fields.
        if (!matched) {
            writeNullTo(rowId);
            SimpleBlock block = new SimpleBlock(nullsBuilder[0].rowSize(), ArrayUtils.pick(Arrays.stream(nullsBuilder).map(DataColumnBuilder::build).toArray(DataColumn[]::new), outputChannels));
            // A new set of builders is made each time, so each null-extended block holds exactly
            // one row.
            nullsBuilder = Arrays.stream(ArrayUtils.concat(Field[]::new, probeFields, buildFields))
                    .map(DataColumnCreator::createFast)
                    .toArray(DataColumnBuilder[]::new);
            return Optional.of(block);
        }
        return Optional.empty();
    }

    /**
     * Copies the probe row into the leading builders and writes a null into each build-field
     * builder that follows.
     */
    private void writeNullTo(int rowId) {
        for (int i = 0; i < probeAppenders.length; i++) {
            probeAppenders[i].append(probe.getDataColumn(i), rowId, nullsBuilder[i]);
        }
        for (int i = 0; i < buildFields.length; i++) {
            nullsBuilder[probeAppenders.length + i].writeNull();
        }
    }

    private void init(Context context) {
        while (sources[1].nextBlock(context)) {
            Block block = sources[1].getCurrentBlock(context).get().get();
            if (block.getRowSize() != 0) {
                buildBlocks.addBlock(block);
                context.handleMem(buildBlocks);
            }
        }
        int buildSize = buildBlocks.getAllRowSize();
        // Caps the probe rows at limitRowSize divided by the build row count. With a limit of
        // 1,000,000 and 2,000 build rows, more than 500 probe rows throws
        // ROW_SIZE_OVER_LIMIT_ERROR_CODE. An empty build side sets no cap.
        long exceptSize = buildSize == 0 ? Long.MAX_VALUE : limitRowSize / buildSize;
        while (sources[0].nextBlock(context)) {
            Block block = sources[0].getCurrentBlock(context).get().get();
            if (block.getRowSize() != 0) {
                exceptSize -= block.getRowSize();
                if (exceptSize < 0) {
                    throw new ErrorCodeException(ErrorCode.ROW_SIZE_OVER_LIMIT_ERROR_CODE);
                }
                probeBlocks.addBlock(block);
                context.handleMem(probeBlocks);
            }
        }
        initialized = true;
    }

    /**
     * Frees each build column, the current probe block, the last cached result, both block arrays
     * and the merge buffer, then empties the arrays.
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
        probeBlocks.clear();
        buildBlocks.clear();
        context.releaseMem(buffer);
    }
}
