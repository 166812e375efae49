/*
 * Holds the shared state for the dictionary-encoded top-N helpers: an int-keyed heap whose
 * attachments are encoded [block,row] positions, and the dictionary order column used to rank
 * indexes. Subclasses fill the heap; this class compacts each block down to its kept rows and
 * drains the heap at finish.
 */
package com.lorbenex.polars.block.operator.topn.helper;

import com.lorbenex.polars.block.operator.topn.IntHeapPriorityQueue;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.IntIntPair;

import java.util.Arrays;

public abstract class LowCardBaseSortHelper extends TopNSortHelper {


    protected final IntHeapPriorityQueue queue;
    protected DataColumn dictOrder;

    protected LowCardBaseSortHelper(int n) {
        super(n);
        this.queue = new IntHeapPriorityQueue(n);
    }

    @Override
    protected Block filter(Block block, int id) {
        // After add trims the heap, at most n entries remain, so n slots can hold every kept row
        // of one block. The copy follows heap order, and each entry is re-pointed to its index in
        // the copy.
        int[] retRows = new int[n];
        int c = 0;
        for (int i = 0; i < queue.size(); i++) {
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
    public long[] finish() {
        long[] ret = new long[queue.size()];
        // Draining backwards puts the first entry removed at the end of the array.
        for (int i = ret.length - 1; i >= 0; i--) {
            ret[i] = queue.dequeueAttach();
        }
        return ret;
    }

    @Override
    public long getRetainedSize() {
        // Counts the heap plus the dictionary order column once it has been captured.
        long retainedSize = queue.getRetainedSize();
        if (dictOrder != null) {
            retainedSize += dictOrder.getRetainedSize();
        }
        return retainedSize;
    }

}
