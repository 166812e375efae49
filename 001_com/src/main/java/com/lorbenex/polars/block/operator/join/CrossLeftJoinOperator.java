/*
 * Performs a left cross join. Every left row is paired with every right row, and when the right
 * source has no rows each left row is emitted once with null right columns. On the first pull the
 * whole right side is drained into blocks, and the first non-empty left block becomes the probe.
 * Each probe is then paired with each stored right block in turn through NestedLoopBlockBuilder.
 * Paired blocks are projected to outputChannels and collected in a BlockMergeBuffer, which emits
 * when full and is flushed once input runs out. When neither side has columns, only rows are
 * counted.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.base.MultiSourceOperator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.BlockMergeBuffer;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.array.ArrayUtils;
import com.lorbenex.polars.utils.Constants;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Optional;

public class CrossLeftJoinOperator extends MultiSourceOperator {

    private final int[] outputChannels;
    private final BlocksArray blocks;
    private final CrossJoinOperator.SingleValueCreator[] leftCreators;
    private final CrossJoinOperator.SingleValueCreator[] rightCreators;
    /**
     * Current left block being paired; it is replaced only after it has been paired with every
     * stored right block.
     */
    private Block probe = null;
    private boolean initialized = false;
    private boolean emptyDone = false;
    private NestedLoopBlockBuilder loopBuilder = null;
    /**
     * Position in blocks of the right block paired with probe. It starts at -1 so the first
     * increment selects block 0, and reaching getBlockCount wraps it to 0 and loads the next
     * probe.
     */
    private int index = -1;

    DataColumnBuilder[] builders;
    DataColumnAppender[] appenders;
    Field[] types;
    /**
     * Last paired block made by innerNextBlock for nextBlock to push into the buffer; its memory
     * is released at the start of the next innerNextBlock call.
     */
    private Block cache = null;
    boolean hasNextInner = true;
    Block volumeUp = null;

    private int builderRowSize = 0;
    private boolean shouldStop = false;

    int builderLength = 0;
    /**
     * Set once the right side turns out to hold zero rows; from then on nextBlock only emits
     * null-padded probe blocks.
     */
    boolean rightIsNull = false;
    Field[] rightFields = null;
    private BlockMergeBuffer buffer;

    public CrossLeftJoinOperator(BlockIterator<Context> left,Field[] leftFields,BlockIterator<Context> right,Field[] rightFields, int[] outputChannels) {
        super(new BlockIterator[]{left,right});
        this.outputChannels = outputChannels;
        FieldType[] leftTypes = Arrays.stream(leftFields).map(Field::getFieldType).toArray(FieldType[]::new);
        FieldType[] rightTypes = Arrays.stream(rightFields).map(Field::getFieldType).toArray(FieldType[]::new);
        this.rightFields = rightFields;
        this.blocks = new BlocksArray(rightTypes);
        CrossJoinOperator.SingleValueVisitor visitor = CrossJoinOperator.SingleValueVisitorFactory.getSingleValueVisitor();
        this.leftCreators = Arrays.stream(leftTypes).map(type -> visitor.process(type.getDataLayoutType(), type))
                .toArray(CrossJoinOperator.SingleValueCreator[]::new);
        this.rightCreators = Arrays.stream(rightTypes).map(type -> visitor.process(type.getDataLayoutType(), type))
                .toArray(CrossJoinOperator.SingleValueCreator[]::new);
        this.types = ArrayUtils.concat(Field[]::new,leftFields,rightFields);
        this.builderLength = leftFields.length + rightFields.length;
        // The buffer is typed with the output fields, which are the concatenated left and right
        // fields picked by outputChannels, because it only receives blocks that are already
        // projected.
        this.buffer = new BlockMergeBuffer(Constants.BLOCK_ROW_SIZE, ArrayUtils.pick(Field[]::new,ArrayUtils.concat(Field[]::new,leftFields,rightFields),outputChannels), Constants.CROSS_JOIN_AUTO_MERGE_THRESHOLD);
    }

    @Override
    public boolean nextBlock(Context context) {
        // Once the right side is known to be empty, every call takes the null-padding path and the
        // buffer is not used.
        if (rightIsNull){
            return OutPutIfRightIsNull(context);
        }
        while (hasNextInner&&innerNextBlock(context)) {
            if(rightIsNull) {
                return OutPutIfRightIsNull(context);
            }
            if(!(cache==null)){
                buffer.pushBlock(cache);
                context.handleMem(buffer);
                // A block is handed out only when the buffer reports full, so small paired blocks
                // are merged before they leave the operator.
                if (buffer.isFull()){
                    Block res = buffer.getOutputBlock();
                    currentBlock = () -> Optional.of(res);
                    return true;
                }
            }

        }
        // Input is exhausted, so later calls skip the loop and only flush; a null output block
        // ends the iteration by releasing the stored blocks and returning false.
        hasNextInner = false;
        buffer.flush();
        Block res = buffer.getOutputBlock();
        context.handleMem(buffer);
        if (res != null){
            currentBlock = () -> Optional.of(res);
            return true;
        }
        release(context);
        return false;
    }

    // right side is empty: emit each probe block padded with all-null right columns
    private boolean OutPutIfRightIsNull(Context context){
        // probe becomes null once the left source is drained, which ends the padded output.
        if (probe == null){
            return false;
        }
        builders = new DataColumnBuilder[rightFields.length];
        DataColumn[] dc = new DataColumn[rightFields.length];
        for (int i = 0; i < rightFields.length; i++){
            builders[i] = DataColumnCreator.createFast(rightFields[i]);
        }
        // Each right column gets one null per probe row, so the padding lines up row for row with
        // the probe; a 4-row probe gets 4-row null columns.
        for (int i = 0; i < rightFields.length; i++) {
            for (int j = 0 ; j < probe.getRowSize(); j++){
                builders[i].writeNull();
            }
            dc[i] = builders[i].build();
        }
        // Probe columns come first, then the null right columns, matching the left-then-right
        // order that outputChannels indexes.
        Block res = new SimpleBlock(probe.getRowSize(), ArrayUtils.pick(ArrayUtils.concat( probe.getDataColumns(),dc),outputChannels));
        currentBlock = () -> Optional.of(res);
        // The next left block is fetched after the current one is packaged and is not skipped when
        // empty, so a zero-row left block gives a zero-row output block.
        if(sources[0].nextBlock(context)){
            probe = sources[0].getCurrentBlock(context).get().orElse(null);
        }else {
            probe = null;
        }
        return true;

    }

    private boolean innerNextBlock(Context context) {
        // The previous cache block has been consumed by nextBlock, so its memory is released
        // before the next one is built.
        context.releaseMem(cache);
        cache = null;
        if (context.shouldStop()) {
            return false;
        }
        // Neither side has columns, so only the row count matters: one columnless block of leftRow
        // * rightRow rows, or leftRow rows when the right side has no rows. For example, 3 left
        // rows and 4 right rows give 12 rows. emptyDone makes it emit once.
        if (leftCreators.length == 0 && rightCreators.length == 0) {
            if (emptyDone) {
                return false;
            }
            int leftRow = 0;
            int rightRow = 0;
            while (sources[0].nextBlock(context)) {
                leftRow += sources[0].getCurrentBlock(context).get().get().getRowSize();
            }
            while (sources[1].nextBlock(context)) {
                rightRow += sources[1].getCurrentBlock(context).get().get().getRowSize();
            }
            emptyDone = true;
            int rowSize;
            try {
                rowSize = rightRow == 0 ? leftRow : Math.multiplyExact(leftRow, rightRow);
            } catch (ArithmeticException e) {
                throw new RuntimeException(String.format("number of join result rows out of int limit. leftRow:%s, rightRow:%s, resultRow:%s",
                        leftRow, rightRow, (long) leftRow * rightRow));
            }
            cache = new SimpleBlock(rowSize, new DataColumn[0]);
            return true;
        }
        if (!initialized) {
            // init returning true means the left side has no non-empty block, so the left join
            // yields nothing, whatever the right side holds.
            if (init(context)) {
                return false;
            }
            // blocks only holds non-empty right blocks, so a zero total means the right side had
            // no rows; the caller gets true with a null cache and switches to null padding.
            if (blocks.getAllRowSize() == 0) {
                rightIsNull = true;
                return true;
            }
        }
        // All rows of the current probe and right block pair are drained before moving to the next
        // right block.
        if (loopBuilder != null && loopBuilder.hasNext()) {
            Block block = loopBuilder.next();
            cache = new SimpleBlock(block.getRowSize(), ArrayUtils.pick(block.getDataColumns(), outputChannels));
            return true;
        }
        index++;
        // Every right block has been paired with the current probe, so the right side is rewound
        // and the next non-empty left block becomes the probe; a drained left side ends the join.
        if (index == blocks.getBlockCount()) {
            index = 0;
            context.releaseMem(probe);
            probe = null;
            while (sources[0].nextBlock(context)) {
                probe = sources[0].getCurrentBlock(context).get().get();
                if (probe.getRowSize() != 0) {
                    break;
                }
            }
            if (probe == null || probe.getRowSize() == 0) {
                return false;
            }
            context.handleMem(probe);
        }
        // Both blocks are non-empty here, so the new builder has at least one block and next is
        // called without checking hasNext.
        loopBuilder = new NestedLoopBlockBuilder(probe, blocks.getBlock(index), leftCreators, rightCreators);
        Block block = loopBuilder.next();
        cache = new SimpleBlock(block.getRowSize(), ArrayUtils.pick(block.getDataColumns(), outputChannels));
        return true;
    }

    private boolean init(Context context) {
        // The whole right side is held in memory because each probe must be paired with all of it;
        // zero-row blocks are dropped so every stored block yields pairs.
        while (sources[1].nextBlock(context)) {
            Block block = sources[1].getCurrentBlock(context).get().get();
            if (block.getRowSize() != 0) {
                blocks.addBlock(block);
            }
        }
        context.handleMem(blocks);
        while (sources[0].nextBlock(context)) {
            this.probe = sources[0].getCurrentBlock(context).get().get();
            if (probe.getRowSize() != 0) {
                break;
            }
        }
        this.initialized = true;
        // True means the left side has no non-empty block, not that reading failed.
        return (this.probe == null || this.probe.getRowSize() == 0);
    }

    /**
     * Releases memory accounting for the stored right blocks and the probe and drops them, once
     * the merged output has run out.
     */
    private void release(Context context) {
        context.releaseMem(blocks);
        context.releaseMem(probe);
        this.probe = null;
        blocks.clear();
        this.loopBuilder = null;
    }

    /**
     * Pairs one probe block with one right block by walking the rows of the smaller one. Each next
     * call takes one row of the smaller block, expands it through its creator to the larger
     * block's row count, and places it beside the larger block's unchanged columns. Probe columns
     * always come first. For example, a 3-row probe and a 5-row right block give 3 blocks of 5
     * rows, 15 rows in all; on equal sizes the probe counts as the larger.
     */
    private static class NestedLoopBlockBuilder
            implements Iterator<Block> {
        private final int numberOfProbeColumns;
        private final int numberOfBuildColumns;

        private final boolean buildPageLarger;

        private final Block largeBlock;
        private final Block smallBlock;
        private final CrossJoinOperator.SingleValueCreator[] smallCreators;

        private final int maxRowIndex;
        private int rowIndex;

        NestedLoopBlockBuilder(Block probe, Block build, CrossJoinOperator.SingleValueCreator[] leftCreator, CrossJoinOperator.SingleValueCreator[] rightCreator) {
            this.numberOfProbeColumns = probe.getColumnSize();
            this.numberOfBuildColumns = build.getColumnSize();
            this.rowIndex = -1;
            this.buildPageLarger = build.getRowSize() > probe.getRowSize();
            this.maxRowIndex = Math.min(build.getRowSize(), probe.getRowSize());
            this.largeBlock = buildPageLarger ? build : probe;
            this.smallBlock = buildPageLarger ? probe : build;
            // The creators must belong to the small block's side, since only that block's columns
            // are rebuilt.
            this.smallCreators = buildPageLarger ? leftCreator : rightCreator;
        }

        @Override
        public boolean hasNext() {
            return rowIndex + 1 < maxRowIndex;
        }

        @Override
        public Block next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            rowIndex++;
            DataColumn[] result = new DataColumn[numberOfProbeColumns + numberOfBuildColumns];
            // The small block's columns start at 0 when it is the probe and after the probe
            // columns when it is the right block, which keeps probe-then-right order.
            int indexForSmallBlock = buildPageLarger ? 0 : numberOfProbeColumns;
            int indexForLargeBlock = buildPageLarger ? numberOfProbeColumns : 0;
            int rowSize = largeBlock.getRowSize();
            for (int i = 0; i < smallBlock.getColumnSize(); i++) {
                result[indexForSmallBlock++] = smallCreators[i].create(smallBlock.getDataColumn(i), rowIndex, rowSize);
            }
            for (int i = 0; i < largeBlock.getColumnSize(); i++) {
                result[indexForLargeBlock + i] = largeBlock.getDataColumn(i);
            }
            return new SimpleBlock(rowSize, result);
        }
    }

}
