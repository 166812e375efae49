/*
 * Buffers every input row, orders row references by partition keys and then order keys, and
 * streams the rows back in that order with optional partition-id and rank columns appended. On the
 * first nextBlock call init drains the source into a BlocksArray, and doSort builds one packed
 * (block, row) long per row and sorts those references. Later calls emit slices of at most
 * Constants.BLOCK_ROW_SIZE rows. The byte array splits carries segment markers from one key pass
 * to the next and into the id columns. A limit, kept only when a partition-id column is output,
 * can shrink how many rows are emitted.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.block.operator.sort.helper.ColumnSortHelper;
import com.lorbenex.polars.block.operator.sort.helper.Sorters;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.utils.Constants;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class WindowSortOperator extends Operator {
    private final Field[] sourceFields;
    private final int[] partitionCols;
    private final int[] orderCols;
    private final SortOrder[] orders;
    /**
     * Source columns plus one slot for each id column whose index is not -1; 5 source fields with
     * both id columns give 7.
     */
    private final int outCols;
    private final int partitionCol;
    private final int orderCol;
    /**
     * Forced to -1 (no limit) whenever partitionCol is -1, whatever value was passed in.
     */
    private final int limit;
    private BlocksArray data;
    private KnownSize positionSize;
    private boolean sorted = false;
    private long[] positions;

    /**
     * 邻行值相同标记
     */
    private byte[] partitionSplits;
    /**
     * Segment markers for the final order; its length, not that of positions, is the number of
     * rows emitted, so a limit can drop the tail of positions.
     */
    private byte[] splits;
    /**
     * These counters live across nextBlock calls, so cursor advances through positions and the ids
     * continue from one output block to the next.
     */
    private int cursor = -1, partitionId = 0, orderId = 0;


    public WindowSortOperator(BlockIterator<Context> source, Field[] sourceFields, int[] partitionCols, int[] orderCols, SortOrder[] orders,
            int partitionCol, int orderCol, int limit) {
        super(source);
        this.sourceFields = sourceFields;
        this.partitionCols = partitionCols;
        this.orderCols = orderCols;
        this.orders = orders;

        this.data = new BlocksArray(Arrays.stream(sourceFields).map(Field::getFieldType).toArray(FieldType[]::new));
        this.partitionCol = partitionCol;
        this.orderCol = orderCol;
        this.outCols = sourceFields.length + (partitionCol == -1 ? 0 : 1 ) + (orderCol == -1 ? 0 : 1);
        this.limit = partitionCol == -1 ? -1 : limit;
    }

    @Override
    public boolean nextBlock(Context context) {
        // A stop request drops the buffered rows and positions and returns their memory
        // reservations before reporting end of data.
        if (context.shouldStop()) {
            // 手动置空
            context.releaseMem(data);
            data = null;
            positions = null;
            context.releaseMem(positionSize);
            releaseMemoryWhenReturnFalse(context);
            return false;
        }
        if (!sorted) {
            // 预读取
            init(context);
            positions = doSort(context);
            sorted = true;
            cursor = 0;
        }
        //读完源数据后再判断
        if(cursor >= splits.length) {
            //手动置空
            context.releaseMem(data);
            data = null;
            positions = null;
            context.releaseMem(positionSize);
            releaseMemoryWhenReturnFalse(context);
            return false;
        }
        //下面是返回数据块
        int outputSize = Math.min(Constants.BLOCK_ROW_SIZE, splits.length - cursor);
        DataColumn[] dataColumns = new DataColumn[sourceFields.length];
        for (int col = 0; col < sourceFields.length; col++) {
            ObjectArrayList<DataColumn> list = data.getColumnList(col);
            FieldType type = data.getType(col);
            Field field = sourceFields[col];
            DataColumnCreator columnCreator = field.getDictionaryHandle()
                    .flatMap(dictionaryHandle -> Optional.of(dictionaryHandle.getDataColumnFastCreator(field.getFieldType())))
                    .orElseGet(() -> DataColumnCreatorFactory.getInstance(field.getFieldType()));
            DataColumnBuilder dataColumn = columnCreator.create(outputSize);
            DataColumnAppender appender = DataColumnAppenders.create(type);
            // Gathers rows in sorted order by decoding each position into a block index and a row
            // within that block.
            for (int row = cursor; row < outputSize + cursor; row++) {
                long position = positions[row];
                int blockId = IntIntPair.decodeFirst(position);
                int rowId = IntIntPair.decodeSecond(position);
                appender.append(list.get(blockId), rowId, dataColumn);
            }
            dataColumns[col] = dataColumn.build();
        }
        DataColumn[] result = new DataColumn[outCols];
        for (int i = 0; i < dataColumns.length; i++) {
            result[i] = dataColumns[i];
        }
        if (partitionCols.length > 0 && partitionCol != -1) {
            //分区
            int[] partitionIds = new int[outputSize];
            // Running sum of partition markers, carried across calls: markers 1,0,0,1 give ids
            // 1,1,1,2, and the next block continues from 2.
            for (int row = cursor; row < outputSize + cursor; row++) {
                partitionId += partitionSplits[row];
                partitionIds[row - cursor] = partitionId;
            }
            result[partitionCol] = new IntArrayDataColumn(partitionIds, outputSize , DataTypes.INT);
        }
        if (orderCols.length > 0 && orderCol != -1) {

            //同点排名
            int[] orderIds = new int[outputSize];
            // Same running sum over splits as left by the last key pass, so rows with no marker
            // between them share an id; it is not reset when partitionId changes.
            for (int row = cursor; row < outputSize + cursor; row++) {
                orderId += splits[row];
                orderIds[row - cursor] = orderId;
            }
            result[orderCol] = new IntArrayDataColumn(orderIds, outputSize, DataTypes.INT);
        }

        currentBlock = ()->Optional.of(new SimpleBlock(outputSize, result));
        cursor += outputSize;
        return true;
    }

    /**
     * Drains the whole source, reporting the growing buffer to the context after each block.
     */
    private void init(Context context) {
        while(source.nextBlock(context)) {
            Block block = source.getCurrentBlock(context).get().get();
            data.addBlock(block);
            context.handleMem(data);
        }
    }

    /**
     * 要释放掉的内存，data和positions
     *
     * @param context context
     * @return 有序排列
     */
    private long[] doSort(Context context) {
        int rowCount = data.getAllRowSize();

        if (rowCount == 0) {
            cursor = 0;
            this.splits = new byte[0];
            return new long[0];
        }
        LongArrayList positions = new LongArrayList();
        // References start in storage order: all rows of block 0, then block 1, and so on.
        for (int blockId = 0; blockId < data.getBlockCount(); blockId++) {
            for (int rowId = 0; rowId < data.getRowCountOfBlock(blockId); rowId++) {
                positions.add(IntIntPair.encode(blockId, rowId));
            }
        }

        long[] longs = positions.toLongArray();
        // Reports 8 bytes per long for the array's fixed length.
        this.positionSize = () -> {
            return longs.length * 8;
        };
        context.handleMem(positionSize);
        // All markers start at 0, so the first key column is sorted as one range.
        this.splits = new byte[rowCount];
        if(limit!=-1 && limit<rowCount ){
            sortLimit(longs, context);
        }else {
            // Partition markers are copied before the order pass writes to splits; the order keys
            // are then sorted only within the segments those markers delimit.
            if (partitionCols.length > 0) {
                sort(longs, partitionCols, null, false, splits, context);
                this.partitionSplits = new byte[rowCount];
                System.arraycopy(splits, 0, partitionSplits, 0, rowCount);
            }
            if (orderCols.length > 0) {
                sort(longs, orderCols, orders, true, splits, context);
            }
        }
        return longs;
    }

    /**
     * 排序
     *
     * @param position position
     * @param sortCols sortCols
     * @param splits   splits
     */
    private void sort(long[] position, int[] sortCols, SortOrder[] orders, boolean isOrder, byte[] splits, Context context) {
        // Each column after the first, and every order column, is sorted segment by segment:
        // markers at 3 and 5 over 7 rows sort [0,3), [3,5) and [5,7) separately. Partition keys
        // always use ASC_NULLS_LAST.
        int rowCount = splits.length;
        for (int i = 0; i < sortCols.length; i++) {
            int col = sortCols[i];
            ColumnSortHelper helper = Sorters.newSorter(data.getType(col), isOrder ? orders[i] : SortOrder.ASC_NULLS_LAST, rowCount,context);
            context.handleMem(helper);
            int splitStart = 0;
            if (isOrder || i > 0) {
                for (int j = 1; j < rowCount; j++) {
                    if (splits[j] != 0) {
                        helper.sort(position, splitStart, j, data.getColumnList(col), splits);
                        splitStart = j;
                    }
                }
            }
            // 将最后一段也归并，最好的情况就是全组内的和标记分割组一致，对分割组排序
            helper.sort(position, splitStart, rowCount, data.getColumnList(col), splits);
            context.handleMem(helper);
            // The next key column reads the markers left in splits as its segment boundaries.
            helper.updateSplits(splits);
            context.releaseMem(helper);
        }
    }

    /**
     * With partition keys the limit is applied to them, and the order keys are then sorted over
     * the kept rows only, because sort takes splits.length as its row count.
     */
    private void sortLimit(long[] position, Context context) {
        if (partitionCols.length > 0) {
            sortLimit1(position, context, false);
            this.partitionSplits = new byte[splits.length];
            System.arraycopy(splits, 0, partitionSplits, 0, splits.length);

            sort(position, orderCols, orders, true, splits,context);
        } else {
            sortLimit1(position, context, true);
        }
    }

    /**
     * end counts the leading rows still kept and unSplitSize the length of the first segment
     * inside them. This runs only when limit < rowCount, so the first column always goes through
     * select.
     */
    private void sortLimit1(long[] position, Context context, boolean isOrder) {
        int rowCount = data.getAllRowSize();
        int end = position.length;
        int unSplitSize = end;
        int[] cols = isOrder ? orderCols : partitionCols;
        for (int i = 0; i < cols.length; i++) {
            int col = cols[i];
            FieldType type = data.getType(col);
            // Reserves the column's retained size for this key's pass only.
            KnownSize estimateSize = estimate(data.getColumnList(col));
            context.handleMem(estimateSize);
            ColumnSortHelper helper = Sorters.newSorter(type, isOrder ? orders[i] : SortOrder.ASC_NULLS_LAST, rowCount,context);
            int splitStart = 0;
            if(i!=0) {
                this.splits = Arrays.copyOf(splits, end);
            }
                // A leading segment shorter than limit means later rows matter: segments are
                // sorted in order, skipping single-row ones, until a marker at or past limit
                // becomes end. For limit 4 and markers at 3 and 6, [0,3) and [3,6) are sorted and
                // end becomes 6, so no segment is cut.
                if (unSplitSize < limit) {
                int j;
                for (j = 1; j < end; j++) {
                    if (splits[j] != 0) {
                        if (j - splitStart != 1) {
                            helper.sort(position, splitStart, j, data.getColumnList(col), splits);
                        }
                        splitStart = j;
                        if (j >= limit) {
                            end = j;
                            break;
                        }
                    }
                }
                if (splitStart != end) {
                    helper.sort(position, splitStart, end, data.getColumnList(col), splits);
                }
            } else {
                // end never drops below limit, whatever select returns.
                end = Math.max(helper.select(position, splitStart, unSplitSize, data.getColumnList(col), splits, limit), limit);
            }

            helper.updateSplits(splits);
            // unSplitSize becomes the first marker equal to 1 within end, capped at end; without
            // one it keeps its earlier value.
            for (int j = 1; j < end; j++) {
                if(splits[j] == 1){
                    unSplitSize = j;
                    break;
                }
            }
            unSplitSize = Math.min(end, unSplitSize);
            context.releaseMem(estimateSize);
        }
        // Shortening splits is how nextBlock learns how many rows to emit.
        if(end!=splits.length) {
            this.splits = Arrays.copyOf(splits, end);
        }
    }

    /**
     * The size is summed once; the returned KnownSize keeps reporting that snapshot.
     */
    private KnownSize estimate(List<DataColumn> columnList) {
        long finalSize = columnList.stream().mapToLong(DataColumn::getRetainedSize).sum();
        return () -> {
            return finalSize;
        };
    }
}
