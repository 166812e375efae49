/*
 * Ranks rows of a dictionary-encoded column for descending order with nulls last, queuing one int
 * key per row with its [block,row] position and trimming the heap to n after each insert.
 */
package com.lorbenex.polars.block.operator.topn.helper;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.tools.IntIntPair;

public class LowCardDescNullLastSortHelper extends LowCardBaseSortHelper {

    public LowCardDescNullLastSortHelper(int n) {
        super(n);
    }

    @Override
    public void add(DataColumn dataColumn) {
        int currentBlock = blockId++;
        LowCardinality lowCardinality = (LowCardinality) dataColumn;
        if (dictOrder == null) {
            dictOrder = lowCardinality.getDictionaryOrder();
        }
        for (int rowInBlock = 0; rowInBlock < dataColumn.rowSize(); rowInBlock++) {
            long position = IntIntPair.encode(currentBlock, rowInBlock);
            int val;
            if (dataColumn.isNull(rowInBlock)) {
                // Integer.MIN_VALUE keeps nulls below every rank, including rank 0.
                val = Integer.MIN_VALUE;
            } else {
                val = dictOrder.getInt(lowCardinality.getIndex(rowInBlock));
            }
            queue.enqueue(val, position);
            while (queue.size() > n) {
                queue.dequeueAttach();
            }
        }
    }

}
