/*
 * Keeps the n best string rows of one column in a bounded heap whose comparator returns a larger
 * result for a value that ranks earlier under the requested order and null placement. Rows of each
 * block are offered in turn, and a full heap replaces its first entry only when the new value
 * beats it. filter then compacts the block to its kept rows and rewrites their positions, and
 * finish drains the heap.
 */
package com.lorbenex.polars.block.operator.topn.helper;

import com.lorbenex.polars.block.operator.topn.UTF8LimitedHeapPriorityQueue;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.ComparatorFactory;
import com.lorbenex.polars.tools.IntIntPair;

import java.util.Arrays;
import java.util.Comparator;

import org.openjdk.jol.info.ClassLayout;

public class UTF8TopNSortHelper extends TopNSortHelper {

    private static final int INSTANCE_SIZE = ClassLayout.parseClass(UTF8TopNSortHelper.class).instanceSize();

    private final Comparator<UTF8String> comparator;
    private final UTF8LimitedHeapPriorityQueue queue;

    public UTF8TopNSortHelper(int n, SortOrder order, boolean nullable) {
        super(n);
        Comparator<UTF8String> tmp = ComparatorFactory.INSTANCE.getUtf8Comparator();
        // nullPara flips the base comparator for ascending order, so smaller strings compare
        // greater and are kept. nullFirst makes null compare greater than any string when nulls
        // come first. Example, nulls last: nullFirst is -1, so compare("a", null) returns 1, and a
        // string beats a null at the head of a full heap.
        int nullFirst = order.isNullsFirst() ? 1 : -1;
        int nullPara = order.isAscending() ? -1 : 1;
        if (nullable) {
            this.comparator = (l, r) -> {
                if (l == null) {
                    return r == null ? 0 : nullFirst;
                } else if (r == null) {
                    return -nullFirst;
                }
                return nullPara * tmp.compare(l, r);
            };
        } else {
            this.comparator = (l, r) -> nullPara * tmp.compare(l, r);
        }
        this.queue = new UTF8LimitedHeapPriorityQueue(n, comparator);
    }

    @Override
    protected Block filter(Block block, int id) {
        int[] retRows = new int[n];
        int c = 0;
        for (int i = 0; i < queue.size(); i++) {
            // Positions of this block are rewritten to indexes in the compacted copy, so finish
            // reports rows of the block returned by filter. Rows are copied in heap order, not in
            // their original order.
            long position = queue.getAttach(i);
            if (IntIntPair.decodeFirst(position) == id) {
                retRows[c] = IntIntPair.decodeSecond(position);
                queue.setAttach(i, IntIntPair.encode(id, c));
                c++;
            }
        }
        retRows = Arrays.copyOf(retRows, c);
        DataColumn[] res = new DataColumn[block.getColumnSize()];
        for (int i = 0; i < block.getColumnSize(); i++) {
            res[i] = block.getDataColumn(i).copyRows(retRows);
        }

        return new SimpleBlock(c, res);
    }

    @Override
    public void add(DataColumn dataColumn) {
        int currentBlock = blockId++;
        for (int rowInBlock = 0; rowInBlock < dataColumn.rowSize(); rowInBlock++) {
            long position = IntIntPair.encode(currentBlock, rowInBlock);
            UTF8String val = dataColumn.isNull(rowInBlock) ? null : dataColumn.getUTF8String(rowInBlock);
            if (queue.size() < n) {
                queue.enqueue(val, position);
            } else {
                UTF8String peek = queue.first();
                // A tie does not replace the head, so among equal values the row offered first is
                // kept.
                if (comparator.compare(val, peek) > 0) {
                    queue.dequeueAttach();
                    queue.enqueue(val, position);
                }
            }
        }
    }

    @Override
    public long[] finish() {
        long[] ret = new long[queue.size()];
        // Filling from the last slot backwards puts the first entry removed from the heap at the
        // end.
        for (int i = ret.length - 1; i >= 0; i--) {
            ret[i] = queue.dequeueAttach();
        }
        return ret;
    }

    @Override
    public long getRetainedSize() {
        return queue.getRetainedSize() + INSTANCE_SIZE;
    }

}
