/*
 * Holds the state shared by the buffered S3 chunk output streams. These pack many chunks into one
 * object and upload it either with a single PUT or as a multipart upload. Subclasses call
 * recordPart for every chunk they accept. On each part upload they call applyListener and only
 * then reset the per-part fields, so the listener learns where each chunk landed.
 */
package com.lorbenex.polars.ubs.store.s3v2;

import com.amazonaws.services.s3.model.PartETag;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractS3ChunkOutputStream implements Closeable {


    protected final S3BucketV2 bucket;
    protected final int partSize;
    /**
     * ETags of the uploaded parts, in part order, passed to completeMultipartUpdate on close.
     */
    protected final List<PartETag> partETagList = new ArrayList<>();
    protected final String key;
    protected final List<ChunkEntry> currentPartChunks;
    protected final PartUploadListener partUploadListener;
    /**
     * The part number of the next part to upload; it rises by one with each uploaded part.
     */
    protected int partIndex = S3ProtocolLimits.PART_NUMBER_START;
    protected final long partMin = S3ProtocolLimits.PART_SIZE_MIN;
    protected final long partMax = S3ProtocolLimits.PART_SIZE_MAX;
    protected final long maxObjectSize = S3ProtocolLimits.MAXIMUM_OBJECT_SIZE;
    /**
     * The highest part number that subclasses accept in noRemainWritable.
     */
    protected final int maxPart;
    /**
     * The byte offset inside the current part where the next recorded chunk starts.
     */
    protected int inPartCursor = 0;

    /**
     * Total bytes already uploaded as parts, which is also the object offset where the current
     * part begins.
     */
    protected long partEnd = 0;
    protected boolean currentPartWritten = false;
    protected boolean multiUploaded = false;
    protected String uploadId;


    AbstractS3ChunkOutputStream(S3BucketV2 bucket, String key, int partDefaultSize, int maxPart, PartUploadListener partUploadListener) {
        this.currentPartChunks = new ArrayList<>();
        this.key = key;
        this.bucket = bucket;
        Preconditions.checkArgument(partDefaultSize >= partMin, "part default size must between %s and %s", partMin, partMax);
        this.partSize = partDefaultSize;
        this.maxPart = maxPart;
        this.partUploadListener = partUploadListener;
    }


    public abstract void write(long chunkId, @NotNull byte[] data) throws IOException;

    public abstract void write(long chunkId, @NotNull ByteBuffer data) throws IOException;


    public abstract boolean noRemainWritable(int size);

    /**
     * For example, chunks of 100 and then 50 bytes give entries (0, 100) and (100, 50) and leave
     * the cursor at 150.
     */
    protected void recordPart(long chunkId, int len) {
        ChunkEntry entry = new ChunkEntry();
        entry.chunkId = chunkId;
        entry.start = inPartCursor;
        entry.len = len;
        currentPartWritten = true;
        currentPartChunks.add(entry);
        inPartCursor += len;
    }

    /**
     * Reports every chunk of the current part first, then the part's range from partStart to
     * partEnd; the caller clears currentPartChunks afterwards.
     */
    protected void applyListener(long partStart, long partEnd, int partIndex, boolean isLast) {
        for (ChunkEntry chunkEntry : currentPartChunks) {
            partUploadListener.onPartWrite(chunkEntry.chunkId, partIndex, chunkEntry.start, chunkEntry.len);
        }
        partUploadListener.onPartUpload(partIndex, partStart, partEnd, isLast);
    }

    private static final class ChunkEntry {
        long chunkId;
        int start;
        int len;
    }

}
