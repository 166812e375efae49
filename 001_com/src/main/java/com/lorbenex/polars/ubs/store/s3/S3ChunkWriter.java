/*
 * Writes the chunks of one S3ChunkFile as separate S3 objects, one PUT per call, keyed by
 * getS3Key. write(byte[]) takes the next id from the file and returns it. The id-taking overloads
 * use the caller's id, and a put replaces any object already stored at that key.
 */
package com.lorbenex.polars.ubs.store.s3;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.store.ChunkWriter;

import java.io.IOException;
import java.nio.ByteBuffer;

public class S3ChunkWriter implements ChunkWriter {
    private final S3ChunkFile chunkFile;

    public S3ChunkWriter(S3ChunkFile chunkFile) {
        this.chunkFile = chunkFile;
    }


    @Override
    public void write(long chunkId, byte[] data) throws IOException {
        chunkFile.getBucket().write(chunkFile.getS3Key(chunkId), data);
    }


    /**
     * checksum 不写入 s3
     */
    @Override
    public void write(long chunkId, byte[] data, byte[] checksum) throws IOException {
        write(chunkId, data);
    }

    @Override
    public long write(byte[] data) throws IOException {
        long maxId;
        // The lock serializes id allocation among callers of this writer; the upload runs outside
        // it, so concurrent writes can proceed in parallel.
        synchronized (this) {
            maxId = chunkFile.increaseChunkId();
        }
        write(maxId, data);
        return maxId;
    }

    @Override
    public void write(long chunkId, ByteBuffer data) throws IOException {

    }

    @Override
    public XPath getUserPath() {
        return chunkFile.getPath();
    }

    @Override
    public void ensure(long chunkId, ByteBuffer data, boolean waitIfWriting) throws IOException {
        throw new UnsupportedOperationException();
    }


    @Override
    public void close() throws IOException {

    }
}
