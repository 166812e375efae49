/*
 * Marks a write as skipped. update only puts the skip flag with the value "true", and every block
 * callback and counter getter throws UnsupportedOperationException.
 */
package com.lorbenex.polars.bracket;

import com.lorbenex.polars.spi.data.Block;

import java.util.Properties;

/**
 * 全部跳过的
 *
 */
public class SkipWriteMetric implements WriterMetric{

    @Override
    public void receiveBlock(Block block) {
        // Handing a block to this metric fails, so it works only where update is the sole call
        // made on it.
        throw new UnsupportedOperationException();
    }

    @Override
    public void persistBlock(Block block) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getPersistBlockRowCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getReceiveBlockRowCount() {
        throw new UnsupportedOperationException();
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
        properties.put(WriterMetric.SKIP_WRITE, "true");
    }
}
