/*
 * Writes chunks of one fragment file to disk through a chain of slice writers. Each chunk gets a
 * checksum, is handed to the current slice writer and is counted in the file's write metric. A new
 * slice writer is opened lazily on the first write and again whenever the current one reports it
 * is full. The closer holds the file's end-of-output hook, every slice writer and any registered
 * releasers, so closing this output closes them all. The checksum object is a shared field reused
 * across calls, so one output must not be written from several threads.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.resource.BaseSafeResource;
import com.lorbenex.polars.ubs.store.FileMetric;
import com.lorbenex.polars.utils.Checksum;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.function.Consumer;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 写文件到Disk
 */
@NotThreadSafe
public class FragmentFileOutput extends BaseSafeResource implements ChunkOutput {
    public static final int CHUNK_HEADER_LENGTH = 24;

    private static final Logger LOGGER = LoggerFactory.getLogger(FragmentFileOutput.class);
    /**
     * Reused for every chunk and reset after each value is read, so it carries no state from one
     * chunk into the next.
     */
    private final Checksum crc32 = SliceFile.defaultChecksum();
    private final FragmentFile file;
    private final FileMetric fileMetric;
    /**
     * Null until the first write; afterwards the slice that receives the next chunk.
     */
    private SliceFile.SliceWriter currentWriter;

    /**
     * Creates a new VirtualFile output.
     *
     * @param file VirtualFile
     */
    public FragmentFileOutput(FragmentFile file) {
        this.file = file;
        this.fileMetric = file.getVirtualFileMetric();
        // Registered first, so closing this output always ends output on the file as well.
        closer.register(file::endOutput);
    }

    /**
     * Returns the writer for the next chunk, rolling to a fresh slice when the current one is
     * full; each new writer is registered with the closer so it is closed with this output.
     */
    private SliceFile.SliceWriter getOutput() throws IOException {
        if (currentWriter == null) {
            this.currentWriter = file.createSliceWriter();
            closer.register(this.currentWriter);
        } else if (currentWriter.isFull()) {
            // A failure while closing a full slice is wrapped in IllegalStateException rather than
            // passed on as IOException.
            try {
                this.currentWriter.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            this.currentWriter = file.createSliceWriter();
            closer.register(this.currentWriter);
        }
        return currentWriter;
    }

    /**
     * 写数据块到当前分片，分片写满后切换到新的分片，并统计写入的字节数
     */
    private void writeInner(long chunkId, ByteBuffer data, byte[] checksum) throws IOException {
        SliceFile.SliceWriter sliceWriter = getOutput();
        // Read before the buffer is given to the consumer, so the length reserved in the slice and
        // the length added to the metric are the same value.
        int remaining = data.remaining();
        ChunkDataConsumer chunkDataConsumer = sliceWriter.applyConsumer(chunkId, remaining, checksum);
        chunkDataConsumer.accept(data);
        fileMetric.addWriteBytes(remaining);
    }

    public SliceFile.SliceWriter getCurrentWriter() {
        return currentWriter;
    }

    /**
     * The consumer receives this output when it is closed, which lets an owner such as a resource
     * manager drop its reference.
     */
    public void registerReleaser(Consumer<FragmentFileOutput> releaser) {
        closer.register(() -> releaser.accept(this));
    }

    /**
     * Gets VirtualFile.
     *
     * @return VirtualFile
     */
    public FragmentFile getFile() {
        return file;
    }

    @Override
    public void write(final long id, final ByteBuffer data) throws IOException {
        // A read-only view shares the data but has its own position, so computing the checksum
        // leaves the caller's buffer untouched for the actual write.
        crc32.update(data.asReadOnlyBuffer());
        byte[] checksum = crc32.getValue();
        crc32.reset();
        write(id, data, checksum);
    }

    @Override
    public void write(final long id, final byte[] data) throws IOException {
        write(id, ByteBuffer.wrap(data));
    }

    /**
     * Writes a chunk with a checksum already computed by the caller, and fails with an
     * illegal-state error once this output is closed.
     */
    public void write(final long id, final ByteBuffer data, byte[] checksum) throws IOException {
        Preconditions.checkState(!this.isClosed(), "vfs output is closed");
        // The guard skips building the log arguments when trace logging is off.
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Write file:{},chunk:{}", file.getLogicalPath(), id);
        }
        writeInner(id, data, checksum);
    }

    @Override
    public String toString() {
        return "fragment output:" + file.getUserPath();
    }
}
