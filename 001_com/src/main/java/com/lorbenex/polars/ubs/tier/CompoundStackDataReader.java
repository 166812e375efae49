/*
 * Reads chunks through two tiers, using the prior reader when it holds the chunk and the base
 * reader otherwise, and throws ChunkNotExistException when neither does. Both readers are
 * registered with the inherited closer, so closing this reader closes them. finish runs on both
 * tiers and collects errors instead of stopping at the first, and the user path is taken from the
 * prior reader.
 */
package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.base.CloseableStatus;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;
import com.lorbenex.polars.ubs.store.ChunkReader;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 组合Reader，分层查找数据
 */
public class CompoundStackDataReader extends CloseableStatus implements StackDataReader {
    private static final Logger LOGGER = LoggerFactory.getLogger(CompoundStackDataReader.class);

    protected final ChunkReader priorReader;
    protected final ChunkReader baseReader;
    /**
     * Returned as is by preparedIds, so callers share the array passed to the constructor.
     */
    protected final long[] preparedIds;

    public CompoundStackDataReader(ChunkReader priorReader, ChunkReader baseReader, long[] preparedIds) {
        this.priorReader = priorReader;
        this.baseReader = baseReader;
        this.preparedIds = preparedIds;
        closer.register(priorReader);
        closer.register(baseReader);
    }

    @Override
    public long[] preparedIds() {
        return preparedIds;
    }

    @Override
    public void readTo(long chunkId, Reference<ByteBuffer> stash, DataSourceExpression expression) throws IOException, ChunkNotExistException {
        // checkArgument makes a read after close fail with IllegalArgumentException.
        Preconditions.checkArgument(!isClosed(), "The path:[%s] compound stack reader is closed", getUserPath());
        // Prior is tested first, so a chunk held by both tiers is read from prior, and base is
        // only consulted on a miss.
        if (priorReader.contain(chunkId)) {
            priorReader.readTo(chunkId, stash, expression);
        } else if (baseReader.contain(chunkId)) {
            baseReader.readTo(chunkId, stash, expression);
        } else {
            throw new ChunkNotExistException(String.format("The chunk:[%s] not exist in the base reader:[%s]", chunkId, getUserPath()));
        }
    }

    @Override
    public boolean contain(long chunkId) {
        // Short-circuits: base is not queried when prior already holds the chunk.
        return priorReader.contain(chunkId) || baseReader.contain(chunkId);
    }

    @Override
    public void finish() {
        ExceptionSuppressor suppressor = ExceptionSuppressor.create();

        // Each tier gets its own try, so baseReader.finish still runs when priorReader.finish
        // throws.
        try {
            priorReader.finish();
        } catch (Exception e) {
            suppressor.addException(e);
        }
        try {
            baseReader.finish();
        } catch (Exception e) {
            suppressor.addException(e);
        }

        // Collected errors are reported only after both tiers have had their finish attempt.
        suppressor.checkError(String.format("Finish reader:[%s] got error", getUserPath()));
    }

    @Override
    public XPath getUserPath() {
        return priorReader.getUserPath();
    }
}
