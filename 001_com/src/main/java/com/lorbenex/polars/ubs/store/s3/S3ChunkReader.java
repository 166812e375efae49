/*
 * Reads single chunks of one S3ChunkFile by id; each readTo is one GET of the getS3Key key into
 * the caller's stash. The reader holds no state beyond the file and the requested ids, so finish
 * and close have nothing to release.
 */
package com.lorbenex.polars.ubs.store.s3;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;
import com.lorbenex.polars.ubs.store.ChunkReader;

import java.io.IOException;
import java.nio.ByteBuffer;

public class S3ChunkReader implements ChunkReader {

    private final S3ChunkFile chunkFile;
    private final long[] targetIds;

    public S3ChunkReader(S3ChunkFile chunkFile, long[] targetIds) {
        this.chunkFile = chunkFile;
        this.targetIds = targetIds;
    }

    /**
     * 返回准备好的分片id
     */

    @Override
    public long[] preparedIds() {
        // Returns the caller's array as given, not a copy.
        return targetIds;
    }


    /**
     * 从 s3 读取分片数据到 stash
     *
     * @param chunkId 分片id
     */
    @Override
    public void readTo(long chunkId, Reference<ByteBuffer> stash, DataSourceExpression expression) throws IOException, ChunkNotExistException {

        // The expression is not used. A missing object surfaces as ChunkNotExistException from
        // S3Bucket.read.
        chunkFile.getBucket().read(chunkFile.getS3Key(chunkId), stash);
    }


    @Override
    public boolean contain(long chunkId) {
        // Answers true for any id, without checking targetIds or S3.
        return true;
    }

    @Override
    public void finish() {
    }

    @Override
    public XPath getUserPath() {
        return chunkFile.getPath();
    }

    @Override
    public void close() throws IOException {

    }

}
