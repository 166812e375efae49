/*
 * Writes chunks of a virtual file into its current slice, opening a new slice writer when the
 * current one fills up. Each write takes a per-chunk write permit from the store, streams the data
 * to a consumer handed out by the slice writer, then asks the store to finish the chunk, which
 * records its slice serial and index. write refuses ids that may already exist, while ensure
 * writes a chunk only if it is not already readable with the same checksum, using the store's
 * latch so one writer per chunk does the work. Closing the output ends the store's output session
 * through the closer.
 */
package com.lorbenex.polars.ubs.store.vcs;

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
 * 虚拟的文件输出
 */
@NotThreadSafe
public class VirtualFileOutput extends BaseSafeResource implements ChunkOutput {
    public static final int CHUNK_HEADER_LENGTH = 24;

    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileOutput.class);

    /**
     * One checksum instance is reused and reset after each computation, so it cannot be shared
     * across threads.
     */
    private final Checksum crc32 = VirtualFileSystem.defaultChecksum();

    private final VirtualCloseableStore file;
    private final FileMetric fileMetric;

    private SliceFile.SliceWriter currentWriter;

    public VirtualFileOutput(VirtualCloseableStore file) {
        this.file = file;
        this.fileMetric = file.getVirtualFileMetric();
        // These cleanups run when the output is closed, releasing the store's lock, output session
        // and registration.
        closer.register(file::unlockRead);
        closer.register(file::endOutput);
        closer.register(() -> file.__release(this));
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("vcs output:").append(file.getUserPath());
        return sb.toString();
    }


    /**
     * The first call opens a writer, and a full writer is closed and replaced; each writer is
     * registered with the closer so the one still open is closed with the output.
     */
    private SliceFile.SliceWriter getOutput() throws IOException {

        if (currentWriter == null) {
            currentWriter = file.openCurrentSliceWriter();
            closer.register(currentWriter);
        } else if (currentWriter.isFull()) {
            try {
                currentWriter.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            currentWriter = file.openCurrentSliceWriter();
            closer.register(currentWriter);
        }
        return currentWriter;
    }

    /**
     * If anything fails before the store accepts the chunk, the write permit taken for this id is
     * released and the error rethrown.
     */
    private void writeInner(long id, ByteBuffer data, byte[] checksum, Consumer<VirtualCloseableStore> finishSecurityCall) throws IOException {
        file.applyDataWritePermit(id);
        try {
            SliceFile.SliceWriter sliceWriter = getOutput();
            int remaining = data.remaining();
            // Reserve space for the chunk's bytes in the slice under its id and checksum before
            // streaming the data.
            ChunkDataConsumer chunkDataConsumer = sliceWriter.applyConsumer(id, remaining, checksum); //如果有分配后出异常,标记consumer是invalid也可向上抛
            chunkDataConsumer.accept(data);
            fileMetric.addWriteBytes(remaining);
            // The finish callback is passed to the store so it runs as part of completing the
            // chunk.
            try {
                file.finishChunkDataWrite(id, sliceWriter.sliceSerial(), chunkDataConsumer.getChunkIndex(), finishSecurityCall);
            } catch (Exception e) {
                chunkDataConsumer.markInvalid(); //丢弃了这部分数据
                throw new IllegalStateException("File:" + getFile().getLogicalPath() + " chunk:" + id + " finishing chunk writing got error", e); //仍需要向上报,确认没有成功
            }
        } catch (Exception e) {
            file.releaseDataWritePermit(id);
            throw e;
        }

    }

    public VirtualCloseableStore getFile() {
        return file;
    }

    public long getFileMaxId() {
        return file.getMaxChunkId();
    }

    @Override
    public void write(long id, ByteBuffer data) throws IOException {
        // Hashing a read-only view leaves the caller's buffer position untouched for the actual
        // write.
        crc32.update(data.asReadOnlyBuffer());
        byte[] checksum = crc32.getValue();
        crc32.reset();
        write(id, data, checksum);
    }

    @Override
    public void write(long id, byte[] data) throws IOException {
        write(id, ByteBuffer.wrap(data));
    }

    public void write(long id, ByteBuffer data, byte[] checksum) throws IOException {
        // Overwriting is rejected up front when the store says the id may already exist.
        Preconditions.checkArgument(file.canWrite(id), "Id:[%s] may exist in vcs:[%s],It isn't support overwrite", id, file.getLogicalPath());
        Preconditions.checkState(!isClosed(), "vfs output is closed");
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Write file:{},chunk:{}", file.getLogicalPath(), id);
        }
        // Plain writes need no extra work when the chunk is finished.
        writeInner(id, data, checksum, t -> {
        });

    }

    public void ensure(long id, ByteBuffer data, boolean wait) throws IOException {
        crc32.update(data.asReadOnlyBuffer());
        byte[] checksum = crc32.getValue();
        crc32.reset();
        ensure(id, data, checksum, wait);
    }

    public void ensure(long id, byte[] data, boolean wait) throws IOException {
        this.ensure(id, ByteBuffer.wrap(data), wait);
    }

    /**
     * Makes a chunk present with the given content: it returns at once if it is already readable
     * with an equal checksum, otherwise it writes only if it wins the store's latch.
     */
    public void ensure(long id, ByteBuffer data, byte[] checksum, boolean wait) throws IOException {
        Preconditions.checkState(!isClosed(), "vfs output is closed");
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Try to ensure file:[{}],chunk:[{}]", file.getLogicalPath(), id);
        }

        if (file.isChunkReadableAndChecksumEquals(id, checksum))
            return;

        if (file.latchWriteAndDoubleCheck(id, checksum, wait)) {
            try {
                if (LOGGER.isTraceEnabled()) {
                    LOGGER.trace("Latch the file:[{}],chunk:[{}] successfully", file.getLogicalPath(), id);
                }
                // Releasing the latch as the finish callback wakes waiting writers only once the
                // chunk is recorded.
                writeInner(id, data, checksum, file -> file.releaseLatch(id));
            } finally {
                // Quietly releases the latch if the write failed before the callback ran; after
                // success the entry is already gone, so nothing happens.
                file.releaseLatchQuiet(id);
            }
        }

    }

    /**
     * 新增一个chunk,返回分配的id
     */
    public long write(byte[] data) throws IOException {
        // Takes the current max id as the new chunk's id while advancing the counter, so
        // successive calls get consecutive ids.
        long maxChunkIdAndIncrement = file.getMaxChunkIdAndIncrement();
        write(maxChunkIdAndIncrement, data);
        return maxChunkIdAndIncrement;
    }


}
