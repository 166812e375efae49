/*
 * Reads the whole input on the first nextBlock call. Each block passes through a TopNSortHelper,
 * and the block it returns is stored. The helper's finish returns one long per output row, packing
 * a block id and a row id. Later calls copy the output columns for those rows, in that order, into
 * blocks of at most Constants.BLOCK_ROW_SIZE rows. Stored columns are released when output ends or
 * when the context asks to stop.
 */
package com.lorbenex.polars.block.operator.topn;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.block.operator.topn.helper.TopNSortHelper;
import com.lorbenex.polars.block.operator.topn.helper.TopNSortHelperFactory;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.utils.Constants;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.Optional;

public class TopNOperator extends Operator {

    /**
     * 要排序的页
     */
    private final BlocksArray blocks;
    /**
     * 用于比较的列 index
     */
    private final int[] sortCols;
    /**
     * 要排序的列 fields
     */
    private final Field[] sortColFields;
    /**
     * 要排序的列 field.type
     */
    private final FieldType[] sortColTypes;
    /**
     * 各个要排序的列排序方式：正序、倒序
     */
    private final SortOrder[] sortOrders;
    /**
     * Column indexes into fields and the stored blocks, listed in output order.
     */
    private final int[] outputs;
    private final int n;
    /**
     * Guards doSort so the input is consumed only once. cursor is the next index into positions.
     */
    private boolean sorted = false;
    private int cursor = 0;
    /**
     * doSort fills this with one packed (block id, row id) long per output row, which IntIntPair
     * decodes.
     */
    private long[] positions;

    public TopNOperator(BlockIterator<Context> source, Field[] fields, int n, int[] sortCols, SortOrder[] orders, int[] outputs) {
        super(source);
        this.sortColFields = fields;
        // fields describes every column of the incoming blocks. Its types set the BlocksArray
        // layout, and sortCols and outputs index into it.
        FieldType[] sourceTypes = Arrays.stream(fields).map(Field::getFieldType).toArray(FieldType[]::new);
        this.blocks = new BlocksArray(sourceTypes);
        this.sortCols = sortCols;
        this.sortColTypes = sourceTypes;
        this.sortOrders = orders;
        this.outputs = outputs;
        this.n = n;
        Preconditions.checkArgument(sortCols.length == orders.length);
        Preconditions.checkArgument(sortCols.length > 0);
    }

    private void doSort(Context context) {
        TopNSortHelper sortHelper = createSortHelper();
        while (source.nextBlock(context)) {
            Block block = source.getCurrentBlock(context).get().get();

            //对当前遍历的 block 做一遍排序， 过滤掉 n 条外的脏数据
            Block newBlock = sortHelper.add(block, sortCols);
            // Memory is reported after each block, so the context sees growth while reading rather
            // than only at the end.
            context.handleMem(sortHelper);
            //存下当前遍历过的 block 数据
            blocks.addBlock(newBlock);
            context.handleMem(blocks);
        }
        int inputAllRowSize = blocks.getAllRowSize();
        // With 30 input rows and n = 100, exactly 30 positions are expected; with 500 rows, 100
        // are expected. Any other count fails the state check.
        int outputAllRowSize = Math.min(inputAllRowSize, n);
        positions = sortHelper.finish();
        Preconditions.checkState(positions.length == outputAllRowSize);
    }

    private TopNSortHelper createSortHelper() {
        return TopNSortHelperFactory.getCreator().create(n, sortColTypes, sortCols, sortOrders);
    }

    @Override
    public boolean nextBlock(Context context) {

        if (context.shouldStop()) {
            // On stop, every stored column is released before the clear, and nothing is emitted.
            for (ObjectArrayList<DataColumn> list : blocks.getColumnLists()) {
                for (DataColumn dataColumn : list) {
                    context.releaseMem(dataColumn);
                }
            }
            blocks.clear();
            return false;
        }

        if (!sorted) {
            doSort(context);
            cursor = 0;
            sorted = true;
        }

        // After the last chunk the stored columns are released. Later calls meet the same
        // condition and keep returning false.
        if (cursor >= positions.length) {
            for (ObjectArrayList<DataColumn> dataColumns : blocks.getColumnLists()) {
                for (DataColumn dataColumn : dataColumns) {
                    context.releaseMem(dataColumn);
                }
            }
            blocks.clear();
            return false;
        }

        // If positions holds BLOCK_ROW_SIZE + 10 entries, the first block has BLOCK_ROW_SIZE rows
        // and the second has 10.
        int outputBlockSize = Math.min(Constants.BLOCK_ROW_SIZE, positions.length - cursor);

        DataColumn[] dataColumns = new DataColumn[outputs.length];
        for (int i = 0; i < outputs.length; i++) {
            int col = outputs[i];
            ObjectArrayList<DataColumn> list = blocks.getColumnList(col);
            Field field = sortColFields[col];
            DataColumnBuilder dataColumn = DataColumnCreator.createFast(field, outputBlockSize);
            DataColumnAppender appender = DataColumnAppenders.create(field.getFieldType());

            // Every output column walks the same window of positions, so row k of each column
            // comes from the same input row.
            for (int row = cursor; row < outputBlockSize + cursor; row++) {
                long position = positions[row];
                int blockId = IntIntPair.decodeFirst(position);
                int rowId = IntIntPair.decodeSecond(position);
                appender.append(list.get(blockId), rowId, dataColumn);
            }

            dataColumns[i] = dataColumn.build();
        }
        cursor += outputBlockSize;
        // Each call builds a fresh dataColumns array and captures it here, so the next call does
        // not alter this block.
        currentBlock = () -> Optional.of(new SimpleBlock(outputBlockSize, dataColumns));

        return true;
    }
}
