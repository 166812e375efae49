/*
 * Implements a chunk file whose data lives in S3 objects and whose chunk positions live in a
 * separate metadata service reached through S3ChunkMetaClient. Writers call back into this object
 * for fresh object keys, the metadata path and output streams. Readers, the data-size query and
 * the cleaner are each built on demand from the bucket, client and read settings held here.
 * Deleting goes through the metadata client with the path from toMetaXPath. Queries for chunk ids,
 * timestamps and frame readers throw UnsupportedOperationException, so callers must avoid them for
 * this file type.
 */
package com.lorbenex.polars.ubs.store.s3v2;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.store.ChunkCleaner;
import com.lorbenex.polars.ubs.store.ChunkFile;
import com.lorbenex.polars.ubs.store.ChunkFileMeta;
import com.lorbenex.polars.ubs.store.ChunkFrameContext;
import com.lorbenex.polars.ubs.store.ChunkFrameReader;
import com.lorbenex.polars.ubs.store.ChunkReader;
import com.lorbenex.polars.ubs.store.ChunkWriter;
import com.lorbenex.polars.ubs.store.s3v2.read.S3ReadOptions;
import com.lorbenex.polars.ubs.store.s3v2.read.creator.S3ObjectReadManager;
import com.lorbenex.polars.ubs.store.s3v2.server.S3ChunkMetaClient;
import com.lorbenex.polars.ubs.store.s3v2.utils.MetaUtils;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * chunk文件会切成多个s3 object
 */
class S3ChunkFileV2 implements ChunkFile {

    private static final Logger logger = LoggerFactory.getLogger(S3ChunkFileV2.class);

    /**
     * Passed to each writer as its part size; partMaxIndex is passed alongside as the part-count
     * limit at which a writer moves on to a new object.
     */
    private final int partMaxSize;
    private final int partMaxIndex;
    private static final String SEPARATOR = "_";
    private static final String CHUNK_FILE_SUFFIX = ".dat";
    private final S3BucketV2 bucket;
    private final XPath path;
    private final S3ChunkMetaClient client;
    private final S3ChunkFileWriterV2.S3ChunkOutputStreamCreator outputStreamCreator;
    private final S3ObjectReadManager s3ObjectReadManager;
    private final S3ReadOptions s3ReadOptions;

    public S3ChunkFileV2(S3BucketV2 bucket,
                         S3ChunkMetaClient client,
                         XPath path,
                         int partMaxSize,
                         int partMaxIndex,
                         S3ChunkFileWriterV2.S3ChunkOutputStreamCreator outputStreamCreator,
                         S3ReadOptions s3ReadOptions,
                         S3ObjectReadManager s3ObjectReadManager) {
        this.bucket = bucket;
        this.client = client;
        this.path = path;
        this.partMaxSize = partMaxSize;
        this.partMaxIndex = partMaxIndex;
        this.outputStreamCreator = outputStreamCreator;
        this.s3ReadOptions = s3ReadOptions;
        this.s3ObjectReadManager = s3ObjectReadManager;
    }

    /**
     * Builds the key from the path argument, not the field: path text, "_", a random UUID, then
     * ".dat". For path "a/b" the key is "a/b_<uuid>.dat", so repeated calls for the same path give
     * distinct object keys.
     */
    public String newUniqueKey(XPath path) {
        return path.toString() + SEPARATOR + UUID.randomUUID() + CHUNK_FILE_SUFFIX;
    }

    /**
     * Writers save chunk metadata at this path and delete removes it from the same path, so both
     * must keep using this single mapping.
     */
    public XPath toMetaXPath() {
        return MetaUtils.toMetaXPath(path);
    }

    /**
     * Delegates to the injected creator, so whoever builds this file decides the stream
     * implementation; the listener receives that stream's part callbacks.
     */
    public AbstractS3ChunkOutputStream createOutputStream(S3BucketV2 bucket, String key, int partSize, int partMaxIndex, PartUploadListener listener) {
        return outputStreamCreator.create(bucket, key, partSize, partMaxIndex, listener);
    }

    @Override
    public long[] chunkIds() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getCurrentMaxChunkId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getCreateTimestamp() {
        throw new UnsupportedOperationException();
    }

    @Override
    public XPath getUserPath() {
        return path;
    }

    @Override
    public String getDataPath() {
        return path.toString();
    }

    /**
     * Each call builds a new reader that shares this file's bucket, client, read settings and read
     * manager; targetBlockIds picks the chunks to read.
     */
    @Override
    public ChunkReader openReader(long[] targetBlockIds) {
        return new S3ChunkFileReaderV2(path, targetBlockIds, bucket, this, client, s3ReadOptions, s3ObjectReadManager);
    }

    /**
     * Each writer owns its own stream and position maps and saves them to the metadata service
     * only on close.
     */
    @Override
    public ChunkWriter openWriter() {
        return new S3ChunkFileWriterV2(this, client, bucket, path, partMaxSize, partMaxIndex);
    }

    @Override
    public void delete(boolean force) {
        // The call receives the metadata path, not the data path.
        XPath xpath = toMetaXPath();
        client.delete(xpath);
    }

    @Override
    public ChunkCleaner openCleaner() {
        return new S3ChunkCleaner(path, client);
    }

    @Override
    public ChunkFileMeta getFileMeta() {
        return new ChunkFileMeta() {

            @Override
            public long getDataSize() {
                // A short-lived reader with an empty id array only computes the size;
                // try-with-resources closes it, and any IOException is rethrown as the unchecked
                // S3APIException.
                try (S3ChunkFileReaderV2 reader = new S3ChunkFileReaderV2(path, new long[0], bucket, S3ChunkFileV2.this, client, s3ReadOptions, s3ObjectReadManager)) {
                    return reader.calculateSize(true, true);
                } catch (IOException e) {
                    throw new S3APIException("calculate data size err", e);
                }
            }

            @Override
            public long[] chunkIds() {
                throw new UnsupportedOperationException();
            }

            @Override
            public long createTimestamp() {
                throw new UnsupportedOperationException();
            }

            @Override
            public long lastWriteTimestamp() {
                throw new UnsupportedOperationException();
            }

            @Override
            public long lastReadTimestamp() {
                throw new UnsupportedOperationException();
            }

            @Override
            public long lastOpenWriteTimestamp() {
                throw new UnsupportedOperationException();
            }

            @Override
            public long lastOpenReadTimestamp() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public boolean isDistributed() {
        // Returns true unconditionally.
        return true;
    }

    @Override
    public Future<ChunkFrameReader> openChunkFrameReader(long[] targetBlockIds, ChunkFrameContext context) {
        throw new UnsupportedOperationException();
    }
}
