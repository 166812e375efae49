/*
 * Drives a block iterator over a stub row source whose rows fill exactly one block and whose next
 * call after that sleeps. The test closes the block iterator during that sleep. One latch signals
 * that the slow read has begun and the other that the rows were closed. A flag records whether
 * that close came while the read was still running.
 */
package com.solberix.adapt.polars.impl.write.iterator;

import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.solberix.adapt.utils.Constants;
import com.solberix.engine.data.writing.RowIterator;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UpdateRowIterator2BlockIteratorTest {

    /**
     * A reader that takes one full block and closes while the next block is still being read: the
     * rows are closed only once that read is over.
     */
    @Test
    void closeWaitsForTheBlockBeingReadAhead() throws Exception {
        CountDownLatch readingAhead = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(1);
        AtomicBoolean reading = new AtomicBoolean();
        AtomicBoolean closedWhileReading = new AtomicBoolean();
        RowIterator rows = new RowIterator() {
            private int row;

            @Override
            public void open() {
            }

            @Override
            public boolean next() {
                // Rows 1 to BLOCK_ROW_SIZE return true, so the first block fills exactly and the
                // next call is the first to take the slow path.
                if (++row <= Constants.BLOCK_ROW_SIZE) {
                    return true;
                }
                // The first row of the second block comes slowly.
                reading.set(true);
                readingAhead.countDown();
                try {
                    // The half-second sleep keeps the read running long enough for close to be
                    // called while reading is still true.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                reading.set(false);
                return false;
            }

            @Override
            public Object[] getRow() {
                return new Object[]{row};
            }

            @Override
            public void close() {
                // Captures whether the slow read was still in progress at the moment the rows are
                // closed.
                closedWhileReading.set(reading.get());
                closed.countDown();
            }
        };
        UpdateRowIterator2BlockIterator blocks = new UpdateRowIterator2BlockIterator("t",
                BlockMeta.create(new String[]{"id"}, new DataType[]{DataTypes.INT}), rows);
        blocks.open();

        assertTrue(blocks.nextBlock());
        // Waiting here makes sure close is called only after the read toward the second block has
        // begun.
        assertTrue(readingAhead.await(10, TimeUnit.SECONDS));
        blocks.close();

        assertTrue(closed.await(10, TimeUnit.SECONDS));
        assertFalse(closedWhileReading.get());
    }
}
