/*
 * Buffers chunks in one heap buffer of exactly partSize bytes and uploads a multipart part
 * whenever a chunk does not fit. If no part was ever uploaded, close falls back to a single PUT.
 * An overflowing chunk is sent either together with the buffered bytes as one part or, when the
 * buffer is full, after it; if the chunk is still too large to buffer, it goes alone. Every part
 * except the last therefore holds at least partSize bytes. Calls must come from one thread at a
 * time.
 */
package com.lorbenex.polars.ubs.store.s3v2;

import com.amazonaws.annotation.NotThreadSafe;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.tools.CompositeByteBufferInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

@NotThreadSafe
public class PreAllocBufS3ChunkOutputStream extends AbstractS3ChunkOutputStream {


    private final ByteBuffer buffer;

    public PreAllocBufS3ChunkOutputStream(
            S3BucketV2 bucket,
            String key,
            int partDefaultSize, int maxPart,
            PartUploadListener partUploadListener
    ) {
        super(bucket, key, partDefaultSize, maxPart, partUploadListener);
        buffer = ByteBuffer.allocate(partDefaultSize);
    }

    @Override
    public void write(long chunkId, @NotNull byte[] b) throws IOException {
        int len = b.length;
        // After the flip, remaining is the buffered byte count. It can reach partSize only when
        // the buffer is completely full, because its capacity is partSize.
        if (buffer.remaining() < len) {
            buffer.flip();
            if (buffer.remaining() >= partSize) {
                uploadPart(buffer, false);
                // uploadPart has cleared the buffer by this point. The chunk is buffered if it
                // fits; otherwise it is sent alone as its own part, starting at in-part offset 0.
                if (buffer.remaining() >= len) {
                    buffer.put(b);
                    recordPart(chunkId, len);
                } else {//大于partSize了
                    ByteBuffer byteBuffer = ByteBuffer.wrap(b);
                    // recordPart comes before uploadPart so the listener sees this chunk in the
                    // part.
                    recordPart(chunkId, len);
                    uploadPart(byteBuffer, false);
                }
            } else {
                // The buffered bytes and the whole chunk form one part; for example, partSize 8
                // MiB, 6 MiB buffered and a 3 MiB chunk give a 9 MiB part. The stream overload
                // does not clear the buffer, hence the explicit clear afterwards.
                int l = len + buffer.remaining();
                Preconditions.checkState(l <= partMax);
                ByteBuffer byteBuffer = ByteBuffer.wrap(b);
                recordPart(chunkId, len);
                uploadPart(CompositeByteBufferInputStream.compose(Arrays.asList(buffer, byteBuffer)), l, false);
                buffer.clear();
            }
        } else {
            buffer.put(b);
            recordPart(chunkId, len);
        }
    }


    /**
     * @param byteBuffer 要保证所有数据都写入，因为是根据chunk返回的，写入一半没有返回未写字节
     */
    @Override
    public void write(long chunkId, @NotNull ByteBuffer byteBuffer) throws IOException {
        int len = byteBuffer.remaining();
        if (buffer.remaining() < len) {
            buffer.flip();
            if (buffer.remaining() >= partSize) {
                uploadPart(buffer, false);
                if (buffer.remaining() >= len) {
                    buffer.put(byteBuffer);
                    recordPart(chunkId, len);
                } else {//大于partSize了
                    recordPart(chunkId, len);
                    // Here the caller's buffer is uploaded directly, and uploadPart then clears
                    // it.
                    uploadPart(byteBuffer, false);
                }
            } else {
                int l = len + buffer.remaining();
                Preconditions.checkState(l <= partMax);
                // Copying into bf consumes the source up to its limit and gives compose a buffer
                // that starts at zero.
                ByteBuffer bf = ByteBuffer.allocate(len);
                bf.put(byteBuffer);
                bf.flip();
                recordPart(chunkId, len);
                uploadPart(CompositeByteBufferInputStream.compose(Arrays.asList(buffer, bf)), l, false);
                buffer.clear();
            }
        } else {
            buffer.put(byteBuffer);
            recordPart(chunkId, len);
        }
    }


    private void uploadPart(ByteBuffer buffer, boolean isLast) throws IOException {
        if (!multiUploaded) {
            uploadId = bucket.initiateMultipartUpdate(key);
            multiUploaded = true;
        }
        Preconditions.checkState(uploadId != null, "multi upload id is null.");
        long partStart = partEnd;
        // partEnd is advanced from remaining before the upload call.
        partEnd += buffer.remaining();
        partETagList.add(bucket.uploadPart(key, uploadId, partIndex, buffer, isLast));

        applyListener(partStart, partEnd, partIndex, isLast);
        currentPartChunks.clear();
        partIndex++;
        inPartCursor = 0;
        buffer.clear();
        currentPartWritten = false;
    }


    /**
     * Keeps the same bookkeeping as the ByteBuffer overload, for a stream whose length the caller
     * supplies. It leaves the field buffer untouched.
     */
    private void uploadPart(InputStream stream, int len, boolean isLast) throws IOException {
        if (!multiUploaded) {
            uploadId = bucket.initiateMultipartUpdate(key);
            multiUploaded = true;
        }
        Preconditions.checkState(uploadId != null, "multi upload id is null.");
        long partStart = partEnd;
        partEnd += len;
        partETagList.add(bucket.uploadPart(key, uploadId, partIndex, stream, len, isLast));

        applyListener(partStart, partEnd, partIndex, isLast);
        currentPartChunks.clear();
        partIndex++;
        inPartCursor = 0;
        currentPartWritten = false;
    }


    @Override
    public boolean noRemainWritable(int size) {
        // position is the buffered byte count, because the buffer is flipped only just before an
        // upload.
        if (partEnd + buffer.position() + size > maxObjectSize) {
            return true;
        }
        if (partIndex > maxPart) {
            return true;
        }
        if (partIndex == maxPart) {
            // On the last allowed part, an exact fit also counts as no room: remaining 100 and
            // size 100 give true.
            return buffer.remaining() <= size;
        }
        return false;
    }

    @Override
    public void close() throws IOException {
        if (multiUploaded) {
            if (currentPartWritten) {
                buffer.flip();
                uploadPart(buffer, true);
            }
            bucket.completeMultipartUpdate(key, uploadId, partETagList);
        } else {
            // With no multipart upload started, the buffer becomes the whole object, and the
            // listener is told that part partIndex covers bytes 0 to len.
            if (currentPartWritten) {
                buffer.flip();
                long len = buffer.remaining();
                bucket.putObject(key, buffer);
                applyListener(0, len, partIndex, true);
            }
        }
        partUploadListener.onFinish();
    }
}
