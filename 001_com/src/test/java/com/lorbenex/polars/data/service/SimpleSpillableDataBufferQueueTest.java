/*
 * Checks that an iterator returned by getData still yields the appended block after the same
 * position is acknowledged, so an ack does not take away data a reader has already fetched.
 */
package com.lorbenex.polars.data.service;

import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Iterator;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The in-memory data buffer queue of one channel.
 */
class SimpleSpillableDataBufferQueueTest {

    @Test
    void dataFetchedBeforeAnAckStaysReadable() {
        // 1L << 20 evaluates to 1,048,576.
        SimpleSpillableDataBufferQueue queue = new SimpleSpillableDataBufferQueue("q", null, new int[]{0}, 1L << 20);
        int[] values = {7, 8};
        queue.appendData(new DataInfo(new SimpleBlock(2, new DataColumn[]{
                new IntArrayDataColumn(values, values.length, DataTypes.INT)}), true));
        Iterator<DataResultInfo> data = queue.getData(0, 0);
        // The ack comes after getData has returned the iterator but before next() is called on it.
        queue.ack(0, 0);

        // values[1] is 8, so row 1 of column 0 shows the block's content survived the ack.
        assertEquals(8, data.next().getBlock().getDataColumn(0).getInt(1));
    }
}
