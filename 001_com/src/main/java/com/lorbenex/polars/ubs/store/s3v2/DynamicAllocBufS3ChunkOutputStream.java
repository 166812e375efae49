/*
 * Buffers chunks in a growing chain of heap buffers. Once at least partSize bytes are held, it
 * uploads the whole chain as one multipart part, so a part can exceed partSize by up to one chunk.
 * If close arrives before any part was uploaded, the content goes out in a single PUT instead.
 * containBytes counts the bytes held in the chain, and last is its tail, the only buffer still
 * being filled.
 */
package com.lorbenex.polars.ubs.store.s3v2;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.tools.CompositeByteBufferInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

public class DynamicAllocBufS3ChunkOutputStream extends AbstractS3ChunkOutputStream {


    private static final int MIN_BUFFER_SIZE = 10240 * 8; //80k
    private final Queue<ByteBuffer> containBuffers = new LinkedList<>();
    private int containBytes = 0;
    private ByteBuffer last = ByteBuffer.allocate(MIN_BUFFER_SIZE);


    DynamicAllocBufS3ChunkOutputStream(S3BucketV2 bucket, String key, int partDefaultSize, int maxPart, PartUploadListener partUploadListener) {
        super(bucket, key, partDefaultSize, maxPart, partUploadListener);
        containBuffers.add(last);
    }


    @Override
    public void write(long chunkId, @NotNull byte[] b) throws IOException {

        if (last.remaining() >= b.length) {
            last.put(b);
        } else {
            // A chunk that does not fit first fills last's free space, and that buffer is flipped
            // for reading; the rest goes into a new tail of at least MIN_BUFFER_SIZE. For example,
            // with 30 bytes free and a 100-byte chunk, 30 bytes fill last and a new 81920-byte
            // buffer takes the other 70.
            int index = 0;
            if (last.hasRemaining()) {
                index = last.remaining();
                last.put(b, 0, index);
                last.flip();
            } else {
                last.flip();
            }
            last = ByteBuffer.allocate(Math.max(MIN_BUFFER_SIZE, b.length - index));
            containBuffers.add(last);
            last.put(b, index, b.length - index);
        }
        containBytes += b.length;
        recordPart(chunkId, b.length);
        // Fires at or above partSize. For example, with partSize 5 MiB, 4.9 MiB held and a 1 MiB
        // chunk, a 5.9 MiB part is uploaded.
        if (containBytes >= partSize) {
            // Only the tail is still in write mode; flipping it makes every buffer in the chain
            // readable from zero to its limit.
            last.flip();
            uploadPart(false);
        }
    }

    @Override
    public void write(long chunkId, @NotNull ByteBuffer byteBuffer) throws IOException {
        int len = byteBuffer.remaining();
        if (last.remaining() >= len) {
            last.put(byteBuffer);
        } else {
            int index = 0;
            int limit = byteBuffer.limit();
            if (last.hasRemaining()) {
                index = last.remaining();
                // The source's limit is narrowed so that put copies exactly the bytes that fit. It
                // is restored before the remainder is copied into the new tail, which leaves the
                // source fully consumed.
                byteBuffer.limit(byteBuffer.position() + index);
                last.put(byteBuffer);
                last.flip();
            } else {
                last.flip();
            }
            last = ByteBuffer.allocate(Math.max(MIN_BUFFER_SIZE, len - index));
            containBuffers.add(last);
            byteBuffer.limit(limit);
            last.put(byteBuffer);
        }
        containBytes += len;
        recordPart(chunkId, len);
        if (containBytes >= partSize) {
            last.flip();
            uploadPart(false);
        }
    }


    private void uploadPart(boolean isLast) throws IOException {
        if (!multiUploaded) {
            // The multipart upload starts only with the first part, so content below partSize
            // never starts one.
            uploadId = bucket.initiateMultipartUpdate(key);
            multiUploaded = true;
        }
        Preconditions.checkState(uploadId != null, "multi upload id is null.");
        long partStart = partEnd;
        partEnd += containBytes;
        InputStream stream = CompositeByteBufferInputStream.compose(containBuffers);
        partETagList.add(bucket.uploadPart(key, uploadId, partIndex, stream, containBytes, isLast));

        // Must run before currentPartChunks is cleared, because the listener reads those entries.
        applyListener(partStart, partEnd, partIndex, isLast);
        currentPartChunks.clear();
        partIndex++;
        inPartCursor = 0;
        containBuffers.clear();
        // A fresh tail replaces the whole chain; the uploaded buffers are not reused.
        last = ByteBuffer.allocate(MIN_BUFFER_SIZE);
        containBuffers.add(last);
        containBytes = 0;
        currentPartWritten = false;
    }


    @Override
    public boolean noRemainWritable(int size) {
        // Returns true when the object would pass maxObjectSize, when the part numbers are used
        // up, or when the chunk would push the last allowed part past partSize. For example, 4 MiB
        // held, partSize 5 MiB and size 2 MiB give true.
        if (partEnd + containBytes + size > maxObjectSize) {
            return true;
        }
        if (partIndex > maxPart) {
            return true;
        }
        if (partIndex == maxPart) {
            return containBytes + size > partSize;
        }
        return false;
    }

    @Override
    public void close() throws IOException {
        if (multiUploaded) {
            // currentPartWritten is false right after a part upload, so no empty closing part is
            // sent.
            if (currentPartWritten) {
                last.flip();
                uploadPart(true);
            }
            bucket.completeMultipartUpdate(key, uploadId, partETagList);
        } else {
            // If nothing was written at all, no object is created and only onFinish runs.
            if (currentPartWritten) {
                last.flip();
                bucket.putObject(key, CompositeByteBufferInputStream.compose(containBuffers), containBytes);
                applyListener(0, containBytes, partIndex, true);
            }
        }
        partUploadListener.onFinish();
    }
}
