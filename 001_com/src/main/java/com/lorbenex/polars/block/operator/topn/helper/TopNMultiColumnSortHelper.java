/*
 * Keeps the n best rows across blocks when sorting on several columns, using a PriorityQueue whose
 * head is the lowest-ranked kept row under a generated RowComparator. All kept rows of one block
 * share one AtomicReference to it. After filter compacts the block, that reference is swapped to
 * the copy and the row numbers are renumbered to match. Dictionary orders for low-cardinality sort
 * columns come from the first block and are passed into every comparison.
 */
package com.lorbenex.polars.block.operator.topn.helper;

import com.lorbenex.polars.block.operator.sort.helper.RowComparator;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.IntIntPair;

import java.util.Arrays;
import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.openjdk.jol.info.ClassLayout;

public class TopNMultiColumnSortHelper extends TopNSortHelper {

    private static final int INSTANCE_SIZE = ClassLayout.parseClass(TopNMultiColumnSortHelper.class).instanceSize();

    private final PriorityQueue<RowValue> queue;
    private final FieldType[] sourceFieldTypes;
    private final int[] sortCols;
    private final RowComparator comparator;
    private DataColumn[] dictionaryOrders;
    /**
     * This is a counter separate from the inherited one, because this class overrides the
     * block-level add and never calls the column-level add.
     */
    private int blockId = 0;

    public TopNMultiColumnSortHelper(int n, FieldType[] sourceFieldTypes, int[] sortCols, RowComparator comparator) {
        super(n);
        this.sourceFieldTypes = sourceFieldTypes;
        this.sortCols = sortCols;
        this.comparator = comparator;
        // The lambda reads the dictionaryOrders field each time it compares; add sets that field
        // before the first row is queued.
        this.queue = new PriorityQueue<>(n, (r1, r2) -> this.comparator.compareTo(r1.block.get(), r1.row, r2.block.get(), r2.row, dictionaryOrders));
    }

    @Override
    public Block add(Block block, int[] sortCols) {
        int currentBlock = blockId ++;
        if (dictionaryOrders == null) {
            // Sized by column count and indexed by channel; slots for columns that are not
            // low-cardinality sort columns stay null.
            dictionaryOrders = new DataColumn[block.getColumnSize()];
            for (int channel : this.sortCols) {
                if(FieldTypes.isLowCard(sourceFieldTypes[channel])) {
                    LowCardinality lowCardinality = (LowCardinality) block.getDataColumn(channel);
                    dictionaryOrders[channel] = lowCardinality.getDictionaryOrder();
                }
            }
        }
        AtomicReference<Block> refBlock = new AtomicReference<>(block);
        for (int rowInBlock = 0; rowInBlock < block.getRowSize(); rowInBlock++) {
            if (queue.size() < n) {
                queue.add(new RowValue(refBlock, rowInBlock, currentBlock));
            } else {
                RowValue peek = queue.peek();
                // Only a strictly greater row replaces the head, so ties keep the earlier row. The
                // current block is still compared in its original form, because its reference is
                // not swapped until filter runs.
                if (comparator.compareTo(block, rowInBlock, peek.block.get(), peek.row, dictionaryOrders) > 0) {
                    queue.poll();
                    queue.add(new RowValue(refBlock, rowInBlock, currentBlock));
                }
            }
        }
        return filter(block, currentBlock);
    }

    @Override
    protected Block filter(Block block, int id) {
        RowValue[] values = queue.toArray(new RowValue[0]);
        int[] retRows = new int[n];
        int c = 0;
        AtomicReference<Block> refBlock = null;
        for (RowValue value : values) {
            if (value.blockId == id) {
                retRows[c] = value.row;
                value.row = c;
                // All kept rows of this block share one reference, so any of them gives the one to
                // swap. If no row is kept, it stays null and the empty copy is not stored.
                refBlock = value.block;
                c++;
            }
        }
        DataColumn[] res = new DataColumn[block.getColumnSize()];
        retRows = Arrays.copyOf(retRows, c);
        for (int i = 0; i < block.getColumnSize(); i++) {
            res[i] = block.getDataColumn(i).copyRows(retRows);
        }
        Block newBlock = new SimpleBlock(c, res);
        if (refBlock != null) {
            refBlock.set(newBlock);
        }
        return newBlock;
    }

    @Override
    protected void add(DataColumn dataColumn) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long[] finish() {
        long[] ret = new long[queue.size()];
        for (int i = ret.length - 1; i >= 0; i--) {
            RowValue peek = queue.poll();
            // Polling yields the lowest-ranked row first, so writing backwards leaves the array
            // best first; each entry encodes the block id and the compacted row.
            ret[i] = IntIntPair.encode(peek.blockId, peek.row);
        }
        return ret;
    }

    @Override
    public long getRetainedSize() {
        // Estimate: one helper instance size per queued entry plus one for the helper itself.
        return queue.size() * INSTANCE_SIZE + INSTANCE_SIZE;
    }

    private static class RowValue {

        private final int blockId;
        private final AtomicReference<Block> block;
        private int row;

        RowValue(AtomicReference<Block> block, int row, int blockId) {
            this.block = block;
            this.row = row;
            this.blockId = blockId;
        }
    }

}
