/*
 * Writes caller-numbered chunks into S3 objects through a part-based output stream, starting a new
 * object with a fresh key whenever the current stream cannot take the next chunk. Each stream gets
 * its own listener. It records every chunk's object key, part index, offset in the part and
 * length, and the start and end of every uploaded part. When the stream finishes, it files those
 * part ranges under the object key. close must be called last: it closes the current stream and,
 * if any chunk was written, saves all positions and ranges as one S3ChunkMeta at the file's
 * metadata path, then closes registered resources.
 */
package com.lorbenex.polars.ubs.store.s3v2;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.ubs.proto.ChunkPos;
import com.lorbenex.polars.ubs.proto.Range;
import com.lorbenex.polars.ubs.proto.S3ChunkMeta;
import com.lorbenex.polars.ubs.store.ChunkWriter;
import com.lorbenex.polars.ubs.store.s3v2.server.S3ChunkMetaClient;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class S3ChunkFileWriterV2 implements ChunkWriter {

    //自动化管理Close的辅助类
    private final Closer closer = Closer.create();

    private S3ChunkFileV2 file;

    private S3BucketV2 s3BucketV2;

    private XPath xPath;

    /**
     * Chunk id to its position; a second write with the same id overwrites the earlier entry.
     */
    private final Map<Long, ChunkPos> chunkPosMap
            = new ConcurrentHashMap<>();

    /**
     * Object key to that object's part start and end offsets, filled only when the stream for that
     * key finishes.
     */
    private final Map<String, Range> rangeMap
            = new ConcurrentHashMap<>();

    private AbstractS3ChunkOutputStream stream;

    private S3ChunkMetaClient metaClient;

    private int partSize;

    private int partMaxIndex;

    public S3ChunkFileWriterV2(S3ChunkFileV2 file,
                               S3ChunkMetaClient metaClient,
                               S3BucketV2 s3BucketV2,
                               XPath xPath,
                               int partSize,
                               int partMaxIndex) {
        this.file = file;
        this.s3BucketV2 = s3BucketV2;
        this.xPath = xPath;
        this.metaClient = metaClient;
        this.partSize = partSize;
        this.partMaxIndex = partMaxIndex;
        // Opening the first stream here means write never sees a null stream.
        newStream();
    }

    /**
     * The new key is made first, and then the old stream is closed before the field is replaced,
     * so only one stream is open at a time; an IOException on close is rethrown as
     * RuntimeException.
     */
    private void newStream() {
        String key = file.newUniqueKey(xPath);
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        stream = file.createOutputStream(s3BucketV2, key, partSize, partMaxIndex, new PartUploadListener() {

            // These maps belong to one stream, so part indexes from different objects never mix;
            // they are copied into rangeMap under this stream's key on finish.
            Map<Integer, Long> startMap = new ConcurrentHashMap<>();
            Map<Integer, Long> endMap = new ConcurrentHashMap<>();

            @Override
            public void onPartWrite(long chunkId, int partIndex, int start, int len) {
                chunkPosMap.put(chunkId, ChunkPos.newBuilder()
                        .setObjectPath(key)
                        .setPos2Part(start)
                        .setPartIndex(partIndex)
                        .setLen(len)
                        .build());
            }

            @Override
            public void onPartUpload(int partIndex, long start, long end, boolean isLast) {
                // A repeated call for the same part index replaces its recorded start and end.
                startMap.put(partIndex, start);
                endMap.put(partIndex, end);
            }

            @Override
            public void onFinish() {
                // If a stream never reports finish, its key has no entry in rangeMap even though
                // chunk positions may point to it.
                rangeMap.put(key, Range.newBuilder().putAllStart(startMap).putAllEnd(endMap).build());
            }
        });
    }

    //注册需要关闭的资源
    public void registerClose(Closeable closeable) {
        closer.register(closeable);
    }

    @Override
    public void write(long chunkId, byte[] data) throws IOException {
        // The whole chunk length is checked before any byte is written, so switching objects
        // happens between chunks.
        if (stream.noRemainWritable(data.length)) {
            //new multi-upload when meet PartMaxIndex
            newStream();
        }
        stream.write(chunkId, data);
    }

    @Override
    public void write(long chunkId, ByteBuffer data) throws IOException {
        // Only the bytes between the buffer's position and limit count here.
        if (stream.noRemainWritable(data.remaining())) {
            //new multi-upload when meet PartMaxIndex
            newStream();
        }
        stream.write(chunkId, data);

    }

    @Override
    public void ensure(long chunkId, ByteBuffer data, boolean waitIfWriting) throws IOException {
        // Simply delegates to write; the waitIfWriting flag has no effect here.
        write(chunkId, data);
    }

    @Override
    public void write(long chunkId, byte[] data, byte[] checksum) throws IOException {
        // Delegates to the two-argument write.
        write(chunkId, data);
    }

    @Override
    public long write(byte[] data) throws IOException {
        // Chunk ids must come from the caller; this writer does not assign them.
        throw new UnsupportedOperationException("please give a specific chunkId");
    }

    @Override
    public XPath getUserPath() {
        return xPath;
    }

    @Override
    public void close() throws IOException {
        try {
            if (stream != null) {
                stream.close();
            }
            // Nothing is saved when no chunk was written, so an empty writer leaves the metadata
            // untouched.
            if (!chunkPosMap.isEmpty()) {
                metaClient.saveChunkMeta(file.toMetaXPath(), S3ChunkMeta.newBuilder().putAllValue(chunkPosMap).putAllRange(rangeMap).build());
            }
        } finally {
            // Registered resources are closed even if closing the stream or saving metadata
            // throws.
            closer.close();
        }
    }

    /**
     * Supplied through S3ChunkFileV2.createOutputStream, letting the stream type be chosen outside
     * the writer.
     */
    interface S3ChunkOutputStreamCreator {
        AbstractS3ChunkOutputStream create(S3BucketV2 bucket,
                                           String key,
                                           int partSize,
                                           int partMaxIndex,
                                           PartUploadListener listener);
    }
}
