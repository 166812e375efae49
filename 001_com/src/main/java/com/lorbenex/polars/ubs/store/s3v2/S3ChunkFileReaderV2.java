/*
 * Reads single chunks of one chunk file from object storage, using its meta record. The
 * constructor fetches meta for the target ids once. It keeps chunk positions, per-object part
 * ranges and delete marks, then derives the data size and how many parts to fetch ahead. Each
 * readTo looks up the chunk's object, part and offset, then fetches either the whole part or just
 * the chunk through the shared cached reader. It copies the chunk bytes into the caller's buffer;
 * whole-part reads also start async fetches of the following parts.
 */
package com.lorbenex.polars.ubs.store.s3v2;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.base.LimitExpression;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.ubs.proto.ChunkPos;
import com.lorbenex.polars.ubs.proto.DeleteRange;
import com.lorbenex.polars.ubs.proto.Range;
import com.lorbenex.polars.ubs.proto.S3ChunkMeta;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;
import com.lorbenex.polars.ubs.store.ChunkReader;
import com.lorbenex.polars.ubs.store.s3v2.read.PreReadConfig;
import com.lorbenex.polars.ubs.store.s3v2.read.S3ReadOptions;
import com.lorbenex.polars.ubs.store.s3v2.read.creator.S3ObjectReadManager;
import com.lorbenex.polars.ubs.store.s3v2.read.reader.S3CacheObjectReader;
import com.lorbenex.polars.ubs.store.s3v2.read.reader.S3ObjectReader;
import com.lorbenex.polars.ubs.store.s3v2.server.S3ChunkMetaClient;
import com.lorbenex.polars.ubs.store.s3v2.utils.ObjectPartMark;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Optional;

class S3ChunkFileReaderV2 implements ChunkReader {
    private final Closer closer = Closer.create();
    private XPath xPath;
    private long[] targetIds;
    private S3BucketV2 bucket;
    private S3ChunkMetaClient client;
    private S3ChunkFileV2 file;
    /**
     * Chunk id to its object key, part index, offset inside the part and length; null when no meta
     * was found.
     */
    private Map<Long, ChunkPos> map;
    /**
     * Object key to the start and end offsets of its parts in the object, keyed by part index.
     */
    private Map<String, Range> rangeMap;
    /**
     * Object key to deleted byte spans, each stored as start mapped to end.
     */
    private Map<String, DeleteRange> deleteRangeMap;
    private long metaSize;
    private long dataSize;
    /**
     * Stays 0 when no meta exists, which turns off read-ahead.
     */
    private long preReadPartCount;
    /**
     * LIMIT queries asking for fewer rows than this read only the chunk's bytes instead of its
     * whole part.
     */
    private final long partReadRowThreshold;
    private final PreReadConfig preReadConfig;
    private final S3CacheObjectReader reader;

    public S3ChunkFileReaderV2(XPath xPath, long[] targetIds, S3BucketV2 bucket, S3ChunkFileV2 file, S3ChunkMetaClient client,
                               S3ReadOptions s3ReadOptions, S3ObjectReadManager s3ObjectReadManager) {
        this.xPath = xPath;
        this.targetIds = targetIds;
        this.bucket = bucket;
        this.file = file;
        this.client = client;
        this.partReadRowThreshold = s3ReadOptions.partReadRowThreshold();
        this.preReadConfig = s3ReadOptions.preReadConfig();
        this.reader = s3ObjectReadManager.createReader(xPath);
        closer.register(reader);
        // If meta loading fails, the reader registered above is closed before rethrowing, and any
        // close failure is attached as suppressed, so a failed construction leaves nothing open.
        try {
            prepareChunkIds();
        } catch (RuntimeException | Error e) {
            try {
                closer.close();
            } catch (IOException closeException) {
                e.addSuppressed(closeException);
            }
            throw e;
        }
    }

    private void prepareChunkIds() {
        Optional<S3ChunkMeta> meta = client.getChunkMetas(file.toMetaXPath(), targetIds);
        // Absent meta leaves the maps null; contain then reports false for every id.
        if (meta.isPresent()) {
            map = meta.get().getValueMap();
            rangeMap = meta.get().getRangeMap();
            deleteRangeMap = meta.get().getDeleteMarkMap();
            checkMeta();
            // Size of the serialized meta record, added by calculateSize when withMeta is set.
            metaSize = meta.get().toByteArray().length;
            // Counts all part bytes, deleted spans included and meta excluded; this size sets how
            // many parts are read ahead.
            dataSize = calculateSize(false, true);
            preReadPartCount = preReadConfig.calculatePreReadPartCount(dataSize);
        }
    }

    private void checkMeta() {
        if (rangeMap == null || map == null) {
            throw new IllegalStateException(String.format("xpath: [%s] rangeMap or valueMap cannot be null", xPath));
        }
    }

    /**
     * Sums end minus start over every part of every object, optionally subtracts each object's
     * deleted spans and optionally adds the meta size. Example: parts 0..100 and 100..250 give
     * 250; a delete span 20..50 lowers it to 220 when withDeleted is false. Needs the meta maps
     * loaded.
     */
    public long calculateSize(boolean withMeta, boolean withDeleted) {
        long objSize = 0;
        for (Map.Entry<String, Range> entry : rangeMap.entrySet()) {
            Range range = entry.getValue();
            Map<Integer, Long> startMap = range.getStartMap();
            Map<Integer, Long> endMap = range.getEndMap();
            for (Map.Entry<Integer, Long> startEntry : startMap.entrySet()) {
                // Each part start needs a matching end; otherwise the range data is inconsistent
                // and sizing stops with an exception.
                Preconditions.checkState(endMap.containsKey(startEntry.getKey()), "xpath: {} range map is broken", xPath);
                objSize += (endMap.get(startEntry.getKey()) - startEntry.getValue());
            }
            if (!withDeleted && deleteRangeMap != null && deleteRangeMap.containsKey(entry.getKey())) {
                DeleteRange deleteRange = deleteRangeMap.get(entry.getKey());
                for (Map.Entry<Long, Long> deleteEntry : deleteRange.getRangeMap().entrySet()) {
                    objSize -= (deleteEntry.getValue() - deleteEntry.getKey());
                }
            }

        }
        if (withMeta) {
            return objSize + metaSize;
        } else {
            return objSize;
        }
    }

    public long getMetaSize() {
        return metaSize;
    }

    @Override
    public long[] preparedIds() {
        return targetIds;
    }

    @Override
    public void readTo(long chunkId, Reference<ByteBuffer> stash, DataSourceExpression expression) throws IOException, ChunkNotExistException {
        // Only a LIMIT expression below the threshold narrows the read to the chunk itself; any
        // other expression, or none, fetches the whole part.
        if (expression != null && expression.op() == DataSourceExpression.Operation.LIMIT) {
            LimitExpression limitExpression = (LimitExpression) expression;
            long limit = limitExpression.getLimit();
            if (limit < partReadRowThreshold) {
                readTo(chunkId, stash, false);
                return;
            }
        }
        readTo(chunkId, stash, true);
    }

    private void readTo(long chunkId, Reference<ByteBuffer> stash, boolean partRead) {
        ChunkPos pos = map.get(chunkId);
        if (pos == null) {
            // Ids missing from the meta fail with an unchecked ChunkNotExistException.
            throw new ChunkNotExistException(String.format("xpath:[%s], chunk:[%s]", xPath, chunkId));
        }
        Range range = rangeMap.get(pos.getObjectPath());
        String objectKey = pos.getObjectPath();
        int chunkStartInPart = pos.getPos2Part();
        int chunkLength = pos.getLen();
        int partIndex = pos.getPartIndex();
        long partStartInObject = range.getStartMap().get(partIndex);
        long partEndInObject = range.getEndMap().get(partIndex);
        // Part offsets are relative to the object. Example: part 1000..5000 with pos2Part 200 and
        // len 300 puts the chunk at 1200..1500.
        long chunkStartInObject = partStartInObject + chunkStartInPart;
        long chunkEndInObject = chunkStartInObject + chunkLength;
        long start, end;
        int offset;
        // In the example, a whole-part read fetches 1000..5000 and copies from offset 200, while a
        // chunk read fetches 1200..1500 and copies from 0.
        if (partRead) {
            start = partStartInObject;
            end = partEndInObject;
            offset = chunkStartInPart;
        } else {
            start = chunkStartInObject;
            end = chunkEndInObject;
            offset = 0;
        }
        // 如果走部分读取，则需要进行预读
        if (partRead) {
            // Starts fetches for up to preReadPartCount following part indexes, skipping indexes
            // the object lacks; partIndex 3 with a count of 2 tries parts 4 and 5. They start
            // before the sync read and are tagged with this chunk id.
            for (int preReadPartIndex = partIndex + 1; preReadPartIndex <= partIndex + preReadPartCount; preReadPartIndex++) {
                if (range.getStartMap().containsKey(preReadPartIndex)) {
                    readPartAsync(objectKey, preReadPartIndex, range, chunkId);
                }
            }
        }
        readSync(stash, objectKey, start, end, offset, chunkLength, chunkId);
    }

    private void readSync(Reference<ByteBuffer> stash, String objectKey, long start, long end, int offset, int chunkLength, long chunkId) {
        ObjectPartMark objectPartMark = ObjectPartMark.builder()
                .withObjectKey(objectKey)
                .withStart(start)
                .withEnd(end)
                .build();
        byte[] bytes = reader.readSync(objectPartMark, String.valueOf(chunkId));
        // Null bytes mean the meta still lists the range but the object data could not be read.
        Preconditions.checkNotNull(bytes, String.format("read objectKey:[%s], start:[%s] end:[%s] error. Meta remain but data is lost.", objectPartMark.getObjectKey(),
                objectPartMark.getStart(), objectPartMark.getEnd()));
        // The stash buffer is replaced only when it is smaller than the chunk; otherwise it is
        // cleared and reused. Then exactly chunkLength bytes are copied in, starting at offset.
        if (stash.get().capacity() < chunkLength) {
            stash.compareSet(ByteBuffer.allocate(chunkLength));
        } else {
            stash.get().clear();
        }
        stash.get().put(bytes, offset, chunkLength);
    }

    private void readPartAsync(String objectKey, int partIndex, Range range, long chunkId) {
        long partStartInObject = range.getStartMap().get(partIndex);
        long partEndInObject = range.getEndMap().get(partIndex);
        ObjectPartMark objectPartMark = ObjectPartMark.builder()
                .withObjectKey(objectKey)
                .withStart(partStartInObject)
                .withEnd(partEndInObject)
                .build();
        reader.readAsync(objectPartMark, String.valueOf(chunkId));
    }

    @Override
    public boolean contain(long chunkId) {
        return rangeMap != null && map != null && map.containsKey(chunkId);
    }

    @Override
    public void finish() {

    }

    @Override
    public XPath getUserPath() {
        return xPath;
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    public S3ObjectReader getReader4Test() {
        return reader;
    }

    public Map<String, Range> getRange4Test() {
        return rangeMap;
    }
}
