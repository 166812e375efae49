/*
 * Reads chunks of a virtual file: each chunk id is resolved through the store to a slice serial
 * and an index within that slice, and the bytes are read through a per-slice reader. Readers are
 * opened lazily and kept in a small bounded cache shared by every read call. Closing the input
 * runs the cleanups registered on the closer, which end the store's read session and release this
 * input from it.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.tools.resource.BaseSafeResource;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;
import com.lorbenex.polars.ubs.store.FileMetric;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 虚拟的文件输入
 */
@NotThreadSafe
public class VirtualFileInput extends BaseSafeResource implements ChunkInput {
    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileInput.class);
    /**
     * Upper bound on slice readers kept open at once by one input.
     */
    public static final int LIMIT_OPEN_SLICE = 16;

    private final VirtualCloseableStore file;

    /**
     * Evicting a reader once more than LIMIT_OPEN_SLICE slices are cached closes it here, and a
     * close failure is rethrown unchecked with the slice path so it is not silently lost.
     */
    private final Cache<Long, SliceFile.SliceReader> openedReader = CacheBuilder.newBuilder()
            .maximumSize(LIMIT_OPEN_SLICE)
            .removalListener(notification -> {
                SliceFile.SliceReader value = (SliceFile.SliceReader) notification.getValue();
                try {
                    value.close();
                } catch (IOException e) {
                    throw new IllegalStateException("Removing slice:" + value.getSlicePath(), e);
                }
            })
            .build();

    private final Function<Long, SliceFile.SliceReader> readerCreator;
    private final FileMetric fileMetric;

    /**
     * The store's read lock, input session and registration are undone through the closer, so they
     * are released however this input is closed.
     */
    public VirtualFileInput(VirtualCloseableStore file, Function<Long, SliceFile.SliceReader> readerCreator) {
        this.file = file;
        this.fileMetric = file.getVirtualFileMetric();
        this.readerCreator = readerCreator;
        closer.register(file::unlockRead);
        closer.register(file::endInput);
        closer.register(() -> file.__release(this));
    }

    private SliceFile.SliceReader getSliceReader(long sliceSerial) throws IOException {
        SliceFile.SliceReader sliceReader = null;
        try {
            // The loader runs only on a cache miss, so each slice serial gets one reader at a
            // time; registering it with the closer makes sure readers still cached are closed with
            // the input.
            sliceReader = openedReader.get(sliceSerial, () -> {
                SliceFile.SliceReader reader = readerCreator.apply(sliceSerial);
                closer.register(reader);
                return reader;
            });
        } catch (ExecutionException e) {
            // Loader failures surface as an unchecked exception rather than IOException.
            throw new IllegalStateException(e);
        }
        return sliceReader;
    }

    public Cache<Long, SliceFile.SliceReader> getOpenedReader() {
        return openedReader;
    }

    @Override
    public void readToHeap(long chunkId, Reference<ByteBuffer> data) throws IOException, ChunkNotExistException {
        Preconditions.checkState(!isClosed(), "Input is closed");

        // A negative slice serial means the store has no slice holding this chunk id.
        long sliceSerial = file.getSliceSerial(chunkId);
        int index = file.getSliceIndex(chunkId);

        if (sliceSerial >= 0) {
            SliceFile.SliceReader inputStream = getSliceReader(sliceSerial);
            inputStream.readToHeap(index, data);
            // The buffer's position after the read is counted as the number of bytes read.
            fileMetric.addReadBytes(data.get().position());
        } else {
            throw new ChunkNotExistException("Id:" + chunkId + " not exist");
        }
    }

    @Override
    public byte[] read(long chunkId) throws IOException, ChunkNotExistException {

        Optional<byte[]> bytes = read0(chunkId);
        if (bytes.isPresent()) {
            return bytes.get();
        } else {
            throw new ChunkNotExistException("Id:" + chunkId + " not exist");
        }
    }

    /**
     * Unlike read, an unknown chunk yields an empty Optional instead of ChunkNotExistException.
     */
    public Optional<byte[]> read0(long chunkId) throws IOException {
        Preconditions.checkState(!isClosed(), "Input is closed");

        long sliceSerial = file.getSliceSerial(chunkId);
        int index = file.getSliceIndex(chunkId);

        if (sliceSerial >= 0) {
            SliceFile.SliceReader inputStream = getSliceReader(sliceSerial);
            byte[] read = inputStream.read(index);
            fileMetric.addReadBytes(read.length);
            return Optional.ofNullable(read);
        } else {
            return Optional.empty();
        }
    }

    @Override
    public boolean contains(long chunkId) {
        // Answers from the store's index alone, without opening a slice or checking whether the
        // input is closed.
        return file.contain(chunkId);
    }

    public long[] getChunkIds() {
        return file.getAllChunkIds();
    }

    public XPath getUserPath() {
        return file.userPath;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("vcs input:").append(this.getUserPath());
        return sb.toString();
    }

}
