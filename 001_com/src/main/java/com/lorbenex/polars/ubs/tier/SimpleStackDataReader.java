/*
 * Single-tier reader that forwards each call to one chunk reader. It adds a closed check before
 * reads and its own closer, which owns that chunk reader.
 */
package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;
import com.lorbenex.polars.ubs.store.ChunkReader;

import java.io.IOException;
import java.nio.ByteBuffer;

public class SimpleStackDataReader implements StackDataReader {

    private final ChunkReader chunkReader;
    private final Closer closer = Closer.create();
    /**
     * Volatile, so a close on one thread is seen by readTo on another.
     */
    private volatile boolean closed = false;

    public SimpleStackDataReader(ChunkReader chunkReader) {
        this.chunkReader = chunkReader;
        closer.register(chunkReader);
    }

    @Override
    public long[] preparedIds() {
        return chunkReader.preparedIds();
    }

    @Override
    public void readTo(long chunkId, Reference<ByteBuffer> stash, DataSourceExpression expression) throws IOException, ChunkNotExistException {
        // Unlike the compound readers, a closed reader fails with IllegalStateException here;
        // contain, finish and preparedIds skip this check.
        Preconditions.checkState(!closed, "The reader:[%s] is closed", chunkReader.getUserPath());
        chunkReader.readTo(chunkId, stash, expression);
    }

    @Override
    public boolean contain(long chunkId) {
        return chunkReader.contain(chunkId);
    }

    @Override
    public void finish() {
        chunkReader.finish();
    }

    @Override
    public XPath getUserPath() {
        return chunkReader.getUserPath();
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            // The flag is set before closing, so a second close does nothing even if the first
            // closer.close threw.
            closed = true;
            closer.close();
        }
    }
}
