/*
 * Sorts all rows of its source and streams them back out as blocks of the selected output columns.
 * The first nextBlock call drains the source into a BlocksArray, builds one encoded (block, row)
 * position per row and orders those positions key by key; each later call gathers the next run of
 * positions into a new block. A topN other than -1 keeps only the first topN ordered positions,
 * and cut sizes output blocks from the range boundaries found while sorting.
 */
package com.lorbenex.polars.block.operator.sort;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.block.operator.sort.helper.ColumnSortHelper;
import com.lorbenex.polars.block.operator.sort.helper.Sorters;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.utils.Constants;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public class SortOperator extends Operator {

    private final int[] sortCols;
    private final SortOrder[] sortOrders;
    private final int[] outputs;
    /**
     * -1 means a full sort; any other value routes sorting through doTopN.
     */
    private final int topN;
    boolean sorted = false;


    private KnownSize positionSize;

    private BlocksArray blocks;
    /**
     * Each entry packs a block index and a row index with IntIntPair; the order of this list is
     * the output order.
     */
    private LongArrayList positions = null;
    private int cursor = 0;
    private Field[] fields;
    private boolean cut = false;
    private int cutCursor = 0;
    /**
     * Output block sizes, created only when cut is set and filled by CutConsumer during the sort.
     */
    private IntArrayList cutLens;

    public SortOperator(BlockIterator<Context> source, Field[] sortFields, int[] sortCols, SortOrder[] sortOrders, int[] outputs, int topN) {
        super(source);
        Preconditions.checkArgument(sortCols.length == sortOrders.length);
        // Columns are typed from sortFields, so sortCols and outputs index both into it and into
        // each source block's columns; nextBlock also reads fields[col] for every output.
        blocks = new BlocksArray(Arrays.stream(sortFields).map(Field::getFieldType).toArray(FieldType[]::new));
        this.fields = sortFields;
        this.sortCols = sortCols;
        this.sortOrders = sortOrders;
        this.outputs = outputs;
        this.topN = topN;
    }

    public SortOperator(BlockIterator<Context> source, Field[] sortFields, int[] sortCols, SortOrder[] sortOrders, int[] outputs) {
        this(source, sortFields, sortCols, sortOrders, outputs, -1);
    }

    public SortOperator(BlockIterator<Context> source, Field[] sortFields, int[] sortCols, SortOrder[] sortOrders, int[] outputs, boolean cut) {
        this(source, sortFields, sortCols, sortOrders, outputs, -1);
        this.cut = cut;
    }

    public static LongArrayList doSort(BlocksArray blocks, int[] sortCols, SortOrder[] sortOrders, Context context) {
        return doSort(blocks, sortCols, sortOrders, context, new EmptyConsumer());
    }

    public static LongArrayList doSort(BlocksArray blocks, int[] sortCols, SortOrder[] sortOrders, Context context, Consumer<byte[]> consumer) {
        // Positions start in arrival order, so blocks of 3 and 2 rows give
        // (0,0),(0,1),(0,2),(1,0),(1,1).
        LongArrayList positions = new LongArrayList();
        for (int blockId = 0; blockId < blocks.getBlockCount(); blockId++) {
            for (int rowId = 0; rowId < blocks.getRowCountOfBlock(blockId); rowId++) {
                positions.add(IntIntPair.encode(blockId, rowId));
            }
        }
        int rowSize = blocks.getAllRowSize();
        if (rowSize == 0) {
            return positions;
        }
        // One byte per row, written by each helper's updateSplits; a nonzero byte at row r starts
        // a new range that later keys sort on their own.
        byte[] splits = new byte[rowSize];
        for (int i = 0; i < sortCols.length; i++) {
            int col = sortCols[i];
            FieldType type = blocks.getType(col);
            ColumnSortHelper helper = Sorters.newSorter(type, sortOrders[i], rowSize, context);
            context.handleMem(helper);
            int groupStart = 0;
            // The first key sorts all rows at once; later keys sort only inside ranges. With
            // splits nonzero only at row 2 of 5 rows, the second key sorts [0, 2), then [2, 5).
            if (i > 0) {
                for (int row = 1; row < rowSize; row++) {
                    if (splits[row] != 0) {
                        helper.sort(positions.elements(), groupStart, row, blocks.getColumnList(col), splits);
                        groupStart = row;
                    }
                }
            }
            // The last range, from the final boundary to rowSize, is sorted after the loop; for
            // the first key this is the whole array.
            helper.sort(positions.elements(), groupStart, rowSize, blocks.getColumnList(col), splits);
            context.handleMem(helper);
            helper.updateSplits(splits);
            context.releaseMem(helper);
        }
        consumer.accept(splits);
        return positions;
    }


    /**
     * 在排序的过程中收集要cut的每一块的size
     */
    static class CutConsumer implements Consumer<byte[]> {
        private final IntArrayList cutLens;

        CutConsumer(IntArrayList cutLens) {
            this.cutLens = cutLens;
        }

        @Override
        public void accept(byte[] split) {
            // A cut closes only at a boundary and only once the pending run reaches BLOCK_ROW_SIZE
            // rows, so ranges are never split and a block may exceed that size. With a limit of 4
            // and boundaries at rows 3, 5 and 9 of 10, the cuts are 5, 4 and 1.
            int preRow = 0;
            for (int row = 1; row < split.length; row++) {
                if (split[row] != 0) {
                    if (row - preRow >= Constants.BLOCK_ROW_SIZE) {
                        cutLens.add(row - preRow);
                        preRow = row;
                    }
                }
            }
            if (split.length > preRow) {
                cutLens.add(split.length - preRow);
            }
        }
    }

    static class EmptyConsumer implements Consumer<byte[]> {

        @Override
        public void accept(byte[] ints) {

        }
    }

    protected static KnownSize estimate(List<DataColumn> columnList) {
        long size = 0;
        for (DataColumn dataColumn : columnList) {
            size += dataColumn.getRetainedSize();
        }
        long finalSize = size;
        return () -> finalSize;
    }


    private LongArrayList doTopN(BlocksArray blocks, int[] sortCols, SortOrder[] sortOrders, int topN, Context context) {
        LongArrayList positions = new LongArrayList();
        for (int blockId = 0; blockId < blocks.getBlockCount(); blockId++) {
            for (int rowId = 0; rowId < blocks.getRowCountOfBlock(blockId); rowId++) {
                positions.add(IntIntPair.encode(blockId, rowId));
            }
        }
        int rowSize = blocks.getAllRowSize();
        if (rowSize == 0) {
            return positions;
        }
        // When every row fits in topN, a full sort gives the same result.
        if (rowSize <= topN) {
            return doSort(blocks, sortCols, sortOrders, context);
        }
        // end is the length of the prefix still in play and split is the first boundary inside it;
        // both start at the row count, meaning one undivided range.
        byte[] splits = new byte[rowSize];
        int end = positions.size();
        int split = end;
        for (int i = 0; i < sortCols.length; i++) {
            int col = sortCols[i];
            FieldType type = blocks.getType(col);
            ColumnSortHelper helper = Sorters.newSorter(type, sortOrders[i], end, context);
            context.handleMem(helper);
            if (i != 0) {
                // 需要重置
                splits = Arrays.copyOf(splits, end);
            }

            int groupStart = 0;
            // Boundaries exist before topN: sort each range up to the first boundary at or past
            // topN and drop everything after it. With topN 3 and boundaries at 2 and 4, [0, 2) and
            // [2, 4) are sorted and end becomes 4.
            if (split < topN) {
                for (int row = 1; row < end; row++) {
                    if (splits[row] != 0) {
                        if (row - groupStart != 1) {
                            helper.sort(positions.elements(), groupStart, row, blocks.getColumnList(col), splits);
                        }
                        groupStart = row;
                        if (row >= topN) {
                            end = row;
                            break;
                        }
                    }
                }
                if (groupStart != end) {
                    helper.sort(positions.elements(), groupStart, end, blocks.getColumnList(col), splits);
                }
            } else {
                // The first range covers at least topN rows, so select works on [0, split) with
                // topN, and its result, raised to at least topN, becomes the new end.
                end = Math.max(helper.select(positions.elements(), groupStart, split, blocks.getColumnList(col), splits, topN), topN);
            }
            context.handleMem(helper);
            helper.updateSplits(splits, end);
            // split moves to the first byte equal to 1 after row 0 within the new end; if there is
            // none it keeps its old value, capped at end.
            for (int j = 1; j < end; j++) {
                if (splits[j] == 1) {
                    split = j;
                    break;
                }
            }
            split = Math.min(end, split);
            context.releaseMem(helper);
        }
        return LongArrayList.wrap(Arrays.copyOf(positions.elements(), topN));
    }

    @Override
    public boolean nextBlock(Context context) {
        // On a stop request the buffered blocks and positions are released and dropped before
        // reporting no more data.
        if (context.shouldStop()) {
            context.releaseMem(blocks);
            blocks = null;
            positions = null;
            context.releaseMem(positionSize);
            releaseMemoryWhenReturnFalse(context);
            return false;
        }
        if (!sorted) {
            doSort(context);
            cursor = 0;
            sorted = true;
        }
        // A full sort emits every buffered row; topN emits only the positions list, which holds at
        // most topN entries.
        if (cursor >= (topN == -1 ? blocks.getAllRowSize() : positions.size())) {
            context.releaseMem(blocks);
            blocks = null;
            positions = null;
            context.releaseMem(positionSize);
            releaseMemoryWhenReturnFalse(context);
            return false;
        }
        int outputBlockSize;
        // With cut, each block takes the next collected length; otherwise blocks hold
        // BLOCK_ROW_SIZE rows and the last one holds whatever remains.
        if (cut) {
            outputBlockSize = cutLens.getInt(cutCursor++);
        } else {
            outputBlockSize = Math.min(Constants.BLOCK_ROW_SIZE, (topN == -1 ? blocks.getAllRowSize() : positions.size()) - cursor);
        }
        DataColumn[] dataColumns = new DataColumn[outputs.length];
        for (int o = 0; o < outputs.length; o++) {
            int col = outputs[o];
            ObjectArrayList<DataColumn> list = blocks.getColumnList(col);
            FieldType type = blocks.getType(col);
            Field field = fields[col];
            // Fields with a dictionary handle build through its fast creator; others use the
            // factory creator for the field type.
            DataColumnCreator columnCreator = field.getDictionaryHandle().flatMap(dictionaryHandle
                    -> Optional.of(dictionaryHandle.getDataColumnFastCreator(field.getFieldType())))
                    .orElseGet(() -> DataColumnCreatorFactory.getInstance(field.getFieldType()));
            DataColumnBuilder dataColumn = columnCreator.create(outputBlockSize);
            DataColumnAppender appender = DataColumnAppenders.create(type);
            for (int row = cursor; row < outputBlockSize + cursor; row++) {
                long position = positions.getLong(row);
                int blockId = IntIntPair.decodeFirst(position);
                int rowId = IntIntPair.decodeSecond(position);
                appender.append(list.get(blockId), rowId, dataColumn);
            }
            dataColumns[o] = dataColumn.build();
        }
        cursor += outputBlockSize;
        // The previously emitted block's memory is released before it is replaced, so only one
        // output block is counted at a time.
        if (this.currentBlock != null) {
            context.releaseMem(this.currentBlock.get().get());
        }
        SimpleBlock simpleBlock = new SimpleBlock(outputBlockSize, dataColumns);
        this.currentBlock = () -> Optional.of(simpleBlock);
        context.handleMem(simpleBlock);
        return true;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return source.getBlockMeta();
    }

    private void doSort(Context context) {
        while (source.nextBlock(context)) {
            Block block = source.getCurrentBlock(context).get().get();
            blocks.addBlock(block);
            context.handleMem(blocks);
        }
        // cutLens is created here only for a full sort with cut set; a topN sort never fills it.
        positions = topN == -1 ? doSort(blocks, sortCols, sortOrders, context, cut ? new CutConsumer(cutLens = new IntArrayList()) : new EmptyConsumer()) : doTopN(blocks, sortCols, sortOrders, topN, context);
        // Reports 8 bytes per slot of the backing array, which counts its capacity rather than its
        // size.
        positionSize = () -> positions.elements().length * 8;
        context.handleMem(positionSize);
    }
}
