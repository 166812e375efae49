/*
 * Result of a scan that exposes its block iterator as a public field. Closing the result closes
 * that iterator, so the result fits try-with-resources.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

/**
 * Result of a scan
 *
 */
public class ScanResult extends StatementResult implements AutoCloseable {

    public final BlockIterator<Context> iterator;

    public ScanResult(long transactionId, BlockIterator<Context> iterator) {
        super(transactionId);
        this.iterator = iterator;
    }

    @Override
    public void close() throws Exception {
        iterator.close();
    }
}
