/*
 * Reads chunks through two tiers, prior first and base second, failing when neither holds the
 * chunk. On a base hit it also passes the chunk to the prior tier's writer, so later reads can
 * find it in the prior tier. The cache writer is registered with the inherited closer, so closing
 * this reader closes it together with both readers.
 */
package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;
import com.lorbenex.polars.ubs.store.ChunkReader;
import com.lorbenex.polars.ubs.store.ChunkWriter;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 在父类基础上添加缓存功能
 */
public class CacheStackDataReader extends CompoundStackDataReader {
    private static final Logger LOGGER = LoggerFactory.getLogger(CacheStackDataReader.class);

    protected final ChunkWriter priorCacheWriter;

    public CacheStackDataReader(ChunkWriter priorCacheWriter, ChunkReader priorReader, ChunkReader baseReader, long[] preparedIds) {
        super(priorReader, baseReader, preparedIds);
        this.priorCacheWriter = priorCacheWriter;
        closer.register(priorCacheWriter);
    }

    @Override
    public void readTo(long chunkId, Reference<ByteBuffer> stash, DataSourceExpression expression) throws IOException, ChunkNotExistException {
        // checkArgument makes a read on a closed reader fail with IllegalArgumentException.
        Preconditions.checkArgument(!isClosed(), "The path:[%s] cache stack reader is closed", getUserPath());
        if (priorReader.contain(chunkId)) {
            priorReader.readTo(chunkId, stash, expression);
        } else if (baseReader.contain(chunkId)) {
            baseReader.readTo(chunkId, stash, expression);

            // The read-only view shares bytes with the stash but has its own position and limit;
            // flip turns the position reached by the read into the limit. Example: after 4096
            // bytes the view spans 0 to 4096, and the caller's buffer is untouched.
            ByteBuffer byteBuffer = stash.get().asReadOnlyBuffer();
            byteBuffer.flip();

            // 尝试有必要就缓存起来
            priorCacheWriter.ensure(chunkId, byteBuffer, false);
        } else {
            throw new ChunkNotExistException(String.format("The chunk:[%s] not exist in the base reader:[%s]", chunkId, getUserPath()));
        }
    }

    @Override
    public void finish() {
        throw new UnsupportedOperationException();
    }
}
