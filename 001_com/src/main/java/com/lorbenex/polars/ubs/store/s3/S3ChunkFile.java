/*
 * Binds one XPath to an S3Bucket, hands out chunk ids, and names each chunk's object key. It opens
 * S3ChunkReader and S3ChunkWriter instances that call back into getBucket and getS3Key. Ids come
 * from one AtomicLong per instance, seeded from Ids.runtimeIdFromStartup(); nothing is read from
 * S3 to seed it.
 */
package com.lorbenex.polars.ubs.store.s3;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.ubs.store.ChunkFile;
import com.lorbenex.polars.ubs.store.ChunkFrameContext;
import com.lorbenex.polars.ubs.store.ChunkFrameReader;
import com.lorbenex.polars.ubs.store.ChunkReader;
import com.lorbenex.polars.ubs.store.ChunkWriter;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

public class S3ChunkFile implements ChunkFile {
    /**
     * S3Bucket also reads SEPARATOR and CHUNK_FILE_SUFFIX to parse ids back out of keys, so
     * changing them changes both naming and listing.
     */
    static final String SEPARATOR = "_";
    static final String CHUNK_FILE_SUFFIX = ".dat";
    private final S3Bucket bucket;
    private final XPath path;
    private AtomicLong ids;

    public S3ChunkFile(S3Bucket bucket, XPath path) {
        this.bucket = bucket;
        this.path = path;
        this.ids = new AtomicLong(Ids.runtimeIdFromStartup());
    }

    @Override
    public long[] chunkIds() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getCurrentMaxChunkId() {
        // Returns the last id handed out by increaseChunkId, or the startup seed if none has been
        // handed out yet.
        return ids.get();
    }

    @Override
    public XPath getUserPath() {
        return path;
    }

    @Override
    public String getDataPath() {
        return path.toString();
    }

    @Override
    public long getCreateTimestamp() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ChunkReader openReader(long[] targetBlockIds) {
        return new S3ChunkReader(this, targetBlockIds);
    }

    @Override
    public Future<ChunkFrameReader> openChunkFrameReader(long[] targetBlockIds, ChunkFrameContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ChunkWriter openWriter() {
        return new S3ChunkWriter(this);
    }

    protected long increaseChunkId() {
        // Atomic, so concurrent writers never get the same id from one instance; the first id
        // handed out is the seed plus one.
        return ids.incrementAndGet();
    }

    public String getS3Key(long chunkId) {
        // For example, path "t/a" and id 7 give "t/a_7.dat".
        return path.toString() + SEPARATOR + chunkId + CHUNK_FILE_SUFFIX;
    }

    public S3Bucket getBucket() {
        return bucket;
    }

    @Override
    public void delete(boolean force) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public boolean isDistributed() {
        return true;
    }


    public XPath getPath() {
        return path;
    }
}
