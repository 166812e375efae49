/*
 * Counts the rows of blocks that are received and persisted, keeping each total in its own atomic
 * counter. update writes both totals into properties under the row-count keys. The memory-size
 * getters are not supported and throw.
 */
package com.lorbenex.polars.bracket;

import com.lorbenex.polars.spi.data.Block;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

public class SimpleWriterMetric implements WriterMetric{

    /**
     * Atomic, so the callbacks may run on several threads without losing counts; each call adds
     * the block's row size, so blocks of 100 and 50 rows give 150.
     */
    private final AtomicLong receivedCount = new AtomicLong(0);
    private final AtomicLong persistCount = new AtomicLong(0);

    public SimpleWriterMetric() {
    }

    @Override
    public void receiveBlock(Block block) {
        receivedCount.addAndGet(block.getRowSize());
    }

    @Override
    public void persistBlock(Block block) {
        persistCount.addAndGet(block.getRowSize());
    }

    @Override
    public long getPersistBlockRowCount() {
        return persistCount.get();
    }

    @Override
    public long getReceiveBlockRowCount() {
        return receivedCount.get();
    }

    @Override
    public long getTotalBlockMemorySize() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getPersistBlockMemorySize() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void update(Properties properties) {
        // Totals are read when update is called and stored as decimal strings, so a later call
        // overwrites the earlier values.
        properties.put(WriterMetric.WRITER_METRIC_PERSIST_COUNT_KEY, getPersistBlockRowCount() + "");
        properties.put(WriterMetric.WRITER_METRIC_RECEIVE_COUNT_KEY, getReceiveBlockRowCount() + "");
    }
}
