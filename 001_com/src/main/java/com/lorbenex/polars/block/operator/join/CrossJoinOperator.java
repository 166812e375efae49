/*
 * Produces the Cartesian product of the left and right inputs. The constructor chooses a
 * per-column SingleValueCreator for each side; init buffers every non-empty right block and takes
 * the first non-empty left block as the probe. innerNextBlock walks each probe block against each
 * buffered block through NestedLoopBlockBuilder, which turns one row of the smaller block into
 * constant columns beside the larger block, and keeps only outputChannels. nextBlock collects
 * these pieces in a BlockMergeBuffer and returns a block when it is full or at the end. When
 * neither side has columns, it only counts rows and emits one column-less block whose row count is
 * their product.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.base.MultiSourceOperator;
import com.lorbenex.polars.core.type.TypeFoundations;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.ConstantDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumn;
import com.lorbenex.polars.spi.data.column.jsy.LineArray;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LineArrayDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.DataLayoutTypeVisitor;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.NoneDataLayoutType;
import com.lorbenex.polars.spi.field.RLEDataLayoutType;
import com.lorbenex.polars.tools.BlockMergeBuffer;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.array.ArrayUtils;
import com.lorbenex.polars.utils.Constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Optional;

public class CrossJoinOperator extends MultiSourceOperator {

    /**
     * Indexes into the concatenated left-then-right column list; used both to pick columns from
     * each produced block and to choose the merge buffer's fields.
     */
    private final int[] outputChannels;
    /**
     * Every non-empty right block, held for the whole join because each probe block is paired with
     * all of them.
     */
    private final BlocksArray blocks;
    private final SingleValueCreator[] leftCreators;
    private final SingleValueCreator[] rightCreators;
    /**
     * Current non-empty left block; replaced once it has been paired with every buffered right
     * block.
     */
    private Block probe = null;
    private boolean initialized = false;
    /**
     * Set after the column-less case has emitted its single block, so the next call ends.
     */
    private boolean emptyDone = false;
    private NestedLoopBlockBuilder loopBuilder = null;
    /**
     * Position in blocks of the right block being paired with probe; starts at -1 so the first
     * increment selects block 0.
     */
    private int index = -1;
    Field[] types;

    /**
     * Last piece produced by innerNextBlock, waiting to be pushed into the merge buffer.
     */
    private Block cache = null;

    /**
     * Cleared once innerNextBlock returns false, so later calls go straight to flushing the
     * buffer.
     */
    boolean hasNextInner = true;

    int builderLength = 0;

    private BlockMergeBuffer buffer;

    public CrossJoinOperator(BlockIterator<Context> left,
                             Field[] leftFields,
                             BlockIterator<Context> right,
                             Field[] rightFields,
                             int[] outputChannels) {
        super(new BlockIterator[]{left, right});
        this.outputChannels = outputChannels;
        FieldType[] leftTypes = Arrays.stream(leftFields).map(Field::getFieldType).toArray(FieldType[]::new);
        FieldType[] rightTypes = Arrays.stream(rightFields).map(Field::getFieldType).toArray(FieldType[]::new);
        this.blocks = new BlocksArray(rightTypes);
        SingleValueVisitor visitor = SingleValueVisitorFactory.getSingleValueVisitor();
        // Creators are chosen by visiting each field's data layout first, so a dictionary column
        // gets an index-repeating creator while a plain column is dispatched on its data type.
        this.leftCreators = Arrays.stream(leftTypes).map(t -> visitor.process(t.getDataLayoutType(), t)).toArray(SingleValueCreator[]::new);
        this.rightCreators = Arrays.stream(rightTypes).map(t -> visitor.process(t.getDataLayoutType(), t)).toArray(SingleValueCreator[]::new);
        this.types = ArrayUtils.concat(Field[]::new, leftFields, rightFields);
        this.builderLength = leftFields.length + rightFields.length;

        // 只merge需要输出的列
        this.buffer = new BlockMergeBuffer(Constants.BLOCK_ROW_SIZE, ArrayUtils.pick(Field[]::new, ArrayUtils.concat(Field[]::new, leftFields, rightFields), this.outputChannels),
                Constants.CROSS_JOIN_AUTO_MERGE_THRESHOLD);
    }

    @Override
    public boolean nextBlock(Context context) {
        // Pieces go into the buffer until it reports full, which lets small pieces merge into
        // larger output blocks.
        while (hasNextInner && innerNextBlock(context)) {
            // 只有非空的cache才放入buffer
            if (cache != null) {
                buffer.pushBlock(cache);
                context.handleMem(buffer);

                if (buffer.isFull()) {
                    final Block res = buffer.getOutputBlock();

                    currentBlock = () -> Optional.of(res);

                    return true;
                }
            }
        }

        // Any false from innerNextBlock, a stop request included, ends production here; what
        // remains is flushing the buffer.
        hasNextInner = false;

        buffer.flush();

        final Block res = buffer.getOutputBlock();
        context.handleMem(buffer);

        // A null output after the flush means nothing is left, so the buffered right blocks and
        // the probe are released.
        if (res == null) {
            release(context);

            return false;
        } else {
            currentBlock = () -> Optional.of(res);
            return true;
        }
    }

    private boolean innerNextBlock(Context context) {
        // The previous piece was already pushed into the buffer, so its memory is handed back
        // before a new one is produced.
        context.releaseMem(cache);
        cache = null;

        if (context.shouldStop()) {
            return false;
        }
        // With no columns on either side, only row counts matter: both inputs are read to the end
        // and their counts multiplied.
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

            final int rowSize;
            try {
                // multiplyExact guards the int row count, e.g. 50000 × 50000 = 2500000000 exceeds
                // the int limit and raises the error, which reports the exact product as a long.
                rowSize = Math.multiplyExact(leftRow, rightRow);
            } catch (ArithmeticException e) {
                throw new RuntimeException(String.format(
                        "number of join result rows out of int limit. leftRow:%s, rightRow:%s, resultRow:%s",
                        leftRow, rightRow, (long) leftRow * (long) rightRow));
            }

            cache = new SimpleBlock(rowSize, new DataColumn[0]);

            return true;
        }

        // init runs once; when it reports that a side has no rows, the product is empty and the
        // join ends.
        if (!initialized && init(context)) {
            return false;
        }
        // Keep draining the builder for the current probe/right pair before moving to the next
        // pair.
        if (loopBuilder != null && loopBuilder.hasNext()) {
            Block block = loopBuilder.next();

            cache = new SimpleBlock(block.getRowSize(), ArrayUtils.pick(block.getDataColumns(), outputChannels));

            return true;
        }
        if (context.shouldStop()) {
            return false;
        }
        index++;
        // After the last right block, the scan wraps to block 0 with the next non-empty left
        // block; empty left blocks are skipped because they produce no rows.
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
            // probe is null when the left input ended without another block, and empty when its
            // last block had no rows; either way every pair is done.
            if (probe == null || probe.getRowSize() == 0) {
                return false;
            }
            context.handleMem(probe);
        }
        loopBuilder = new NestedLoopBlockBuilder(probe, blocks.getBlock(index), leftCreators, rightCreators);
        Block block = loopBuilder.next();

        // The builder's block has all left and right columns; only outputChannels are kept.
        cache = new SimpleBlock(block.getRowSize(), ArrayUtils.pick(block.getDataColumns(), outputChannels));

        return true;
    }

    /**
     * Loads every non-empty right block and the first non-empty left block. Returns true when the
     * product is empty, that is when the right side has no rows or no non-empty left block was
     * found.
     */
    private boolean init(Context context) {
        while (sources[1].nextBlock(context)) {
            Block block = sources[1].getCurrentBlock(context).get().get();
            if (block.getRowSize() != 0) {
                blocks.addBlock(block);
            }
        }
        context.handleMem(blocks);
        while (sources[0].nextBlock(context)) {
            probe = sources[0].getCurrentBlock(context).get().get();
            if (probe.getRowSize() != 0) {
                break;
            }
        }
        initialized = true;
        return blocks.getAllRowSize() == 0 || probe == null || probe.getRowSize() == 0;
    }

    private void release(Context context) {
        context.releaseMem(blocks);
        context.releaseMem(probe);
        probe = null;
        blocks.clear();
        loopBuilder = null;
    }

    /**
     * Pairs one probe block with one build block by iterating over the rows of the smaller block:
     * each step returns a block as long as the larger one, with the current small-block row
     * repeated in constant columns. Example: a 3-row probe and a 5-row build give three 5-row
     * blocks, 15 rows in all, the same count as the product.
     */
    private static class NestedLoopBlockBuilder implements Iterator<Block> {
        private final int numberOfProbeColumns;
        private final int numberOfBuildColumns;
        /**
         * On equal row counts this is false, so the probe is treated as the larger block.
         */
        private final boolean buildPageLarger;
        private final Block largeBlock;
        private final Block smallBlock;
        private final SingleValueCreator[] smallCreators;

        private final int maxRowIndex;

        private int rowIndex;

        NestedLoopBlockBuilder(Block probe, Block build, SingleValueCreator[] leftCreator, SingleValueCreator[] rightCreator) {
            this.numberOfProbeColumns = probe.getColumnSize();
            this.numberOfBuildColumns = build.getColumnSize();
            this.rowIndex = -1;
            this.buildPageLarger = build.getRowSize() > probe.getRowSize();
            // The number of steps equals the smaller block's row count.
            this.maxRowIndex = Math.min(build.getRowSize(), probe.getRowSize());

            this.largeBlock = buildPageLarger ? build : probe;
            this.smallBlock = buildPageLarger ? probe : build;

            // Creators are needed only for the smaller block, because the larger block's columns
            // are reused as they are.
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
            // Left columns always come first and right columns after them, whichever block is
            // larger, so outputChannels keep the same meaning.
            int indexForSmallBlock = buildPageLarger ? 0 : numberOfProbeColumns;
            int indexForLargeBlock = buildPageLarger ? numberOfProbeColumns : 0;

            int rowSize = largeBlock.getRowSize();

            // 小块的当前行展开成与大块等长的常量列
            for (int i = 0; i < smallBlock.getColumnSize(); i++) {
                result[indexForSmallBlock++] = smallCreators[i].create(smallBlock.getDataColumn(i), rowIndex, rowSize);
            }

            for (int i = 0; i < largeBlock.getColumnSize(); i++) {
                result[indexForLargeBlock + i] = largeBlock.getDataColumn(i);
            }

            return new SimpleBlock(rowSize, result);
        }
    }

    /**
     * Holds one shared SingleValueVisitor for the process. register swaps it for all later calls,
     * and CrossJoinOperator reads it in its constructor, so a replacement applies only to
     * operators built afterwards.
     */
    public static abstract class SingleValueVisitorFactory {
        private static SingleValueVisitor VISITOR = new SingleValueVisitor();

        public SingleValueVisitorFactory() {
        }

        public static SingleValueVisitor getSingleValueVisitor() {
            return VISITOR;
        }

        public static void register(SingleValueVisitor visitor) {
            VISITOR = visitor;
        }
    }

    /**
     * Maps a field's layout and data type to a SingleValueCreator. Most creators read the value at
     * row and wrap a one-element column in a ConstantDataColumn of length rowSize.
     */
    public static class SingleValueVisitor implements DataLayoutTypeVisitor<SingleValueCreator, FieldType>, DataTypeVisitor<SingleValueCreator, Void> {

        public SingleValueVisitor() {
        }

        @Override
        public SingleValueCreator visitBit(BitDataType bitType, Void context) {
            // Bit columns have no single-value creator; building an operator over such a field
            // throws.
            throw new UnsupportedOperationException(bitType.getName());
        }

        @Override
        public SingleValueCreator visitByte(ByteDataType byteType, Void context) {
            return (inner, row, rowSize) -> new ConstantDataColumn(new ByteArrayDataColumn(new byte[]{inner.getByte(row)}, 1, DataTypes.BYTE), rowSize);
        }

        @Override
        public SingleValueCreator visitBool(BoolDataType boolType, Void context) {
            return (inner, row, rowSize) -> new ConstantDataColumn(new ByteArrayDataColumn(new byte[]{inner.getByte(row)}, 1, DataTypes.BOOL), rowSize);
        }

        @Override
        public SingleValueCreator visitInt(IntDataType intType, Void context) {
            return (inner, row, rowSize) -> new ConstantDataColumn(new IntArrayDataColumn(new int[]{inner.getInt(row)}, 1, DataTypes.INT), rowSize);
        }

        @Override
        public SingleValueCreator visitLong(LongDataType longType, Void context) {
            return (inner, row, rowSize) -> new ConstantDataColumn(new LongArrayDataColumn(new long[]{inner.getLong(row)}, 1, DataTypes.LONG), rowSize);
        }

        @Override
        public SingleValueCreator visitFloat(FloatDataType floatType, Void context) {
            // The float value is read via getInt into an int array tagged FLOAT, just as double is
            // read via getLong into a long array tagged DOUBLE.
            return (inner, row, rowSize) -> new ConstantDataColumn(new IntArrayDataColumn(new int[]{inner.getInt(row)}, 1, DataTypes.FLOAT), rowSize);
        }

        @Override
        public SingleValueCreator visitDouble(DoubleDataType doubleType, Void context) {
            return (inner, row, rowSize) -> new ConstantDataColumn(new LongArrayDataColumn(new long[]{inner.getLong(row)}, 1, DataTypes.DOUBLE), rowSize);
        }

        @Override
        public SingleValueCreator visitString(StringDataType stringType, Void context) {
            return (inner, row, rowSize) -> {
                Slice data = inner.getSlice(row);
                // Offsets {0, length} describe a single string occupying the whole slice.
                int[] offsets = new int[]{0, data.getLength()};
                return new ConstantDataColumn(new VarLengthDataColumn(offsets, data, 1), rowSize);
            };
        }

        @Override
        public SingleValueCreator visitTime(TimeDataType timeType, Void context) {
            return (inner, row, rowSize) -> new ConstantDataColumn(new LongArrayDataColumn(new long[]{inner.getLong(row)}, 1, DataTypes.TIME), rowSize);
        }

        @Override
        public SingleValueCreator visitTimestamp(TimestampDataType timestampType, Void context) {
            return (inner, row, rowSize) -> new ConstantDataColumn(new LongArrayDataColumn(new long[]{inner.getLong(row)}, 1, DataTypes.TIMESTAMP), rowSize);
        }

        @Override
        public SingleValueCreator visitDate(DateDataType dateType, Void context) {
            return (inner, row, rowSize) -> new ConstantDataColumn(new LongArrayDataColumn(new long[]{inner.getLong(row)}, 1, DataTypes.DATE), rowSize);
        }

        @Override
        public SingleValueCreator visitNullable(NullableDataType nullableType, Void context) {
            // The inner creator is chosen by the inner data type, and its result is cast to
            // ConstantDataColumn, so it must return one.
            SingleValueCreator creator = process(nullableType.getInnerDataType());
            return (inner, row, rowSize) -> {
                ConstantDataColumn newInner = (ConstantDataColumn) creator.create(inner, row, rowSize);
                SimpleBitSet nullSet = new SimpleBitSet();
                // Nullness is the same for every row: if the source row is null all rowSize bits
                // are set, otherwise none are.
                if (inner.isNull(row)) {
                    for (int i = 0; i < rowSize; i++) {
                        nullSet.set(i);
                    }
                }
                return new NullableDataColumn(newInner, nullSet, rowSize, inner.getFieldType());
            };
        }

        @Override
        public SingleValueCreator visitRLE(RLEDataLayoutType rleDataLayoutType, FieldType context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SingleValueCreator visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, FieldType fieldType) {
            // Repeats the row's dictionary index rowSize times and reuses the source's dictionary
            // and handle, so the result stays dictionary-encoded and no value is decoded.
            return (inner, row, rowSize) -> {
                LowCardinality lowCardinality = (LowCardinality) inner;
                int index = lowCardinality.getIndex(row);
                int[] indexes = new int[rowSize];
                Arrays.fill(indexes, index);
                return new LowCardDataColumn(new IntArrayDataColumn(indexes, rowSize, DataTypes.INT), fieldType, lowCardinality.getDictionary(), lowCardinality.getHandle());
            };
        }

        @Override
        public SingleValueCreator visitNONE(NoneDataLayoutType noneDataLayoutType, FieldType context) {
            // Plain layouts are dispatched on the field's data type.
            return context.getDataType().accept(this, null);
        }

        @Override
        public SingleValueCreator visitLineArray(LineArrayDataType lineArrayType, Void context) {
            // The row's array value becomes a single-element LineArray repeated rowSize times.
            return (inner, row, rowSize) -> new ConstantDataColumn(new LineArray(lineArrayType, Collections.singletonList(inner.getArray(row))), rowSize);
        }

        @Override
        public SingleValueCreator visitUserDefine(UserDefineType udfType, Void context) {
            // User-defined types supply their own creator through their type foundation.
            return TypeFoundations.foundation(udfType).createSingleValueCreator(udfType);
        }
    }

    /**
     * Builds a column of rowSize rows that all hold the value of inner at row.
     */
    public interface SingleValueCreator {
        DataColumn create(DataColumn inner, int row, int rowSize);
    }
}
