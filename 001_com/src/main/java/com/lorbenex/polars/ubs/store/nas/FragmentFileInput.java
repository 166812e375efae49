/*
 * Reads chunks of one FragmentFile on a single thread. Each read resolves the chunk to a slice
 * serial and index through the file's cached lookups, then reads from a SliceReader kept in a
 * small per-input cache. Readers come from the creator function the file supplies; eviction closes
 * a reader. Closing the input closes its open readers, ends the file's read and runs the releaser.
 * Bytes read are added to the file's shared FileMetric.
 */
package com.lorbenex.polars.ubs.store.nas;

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
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NotThreadSafe
public class FragmentFileInput extends BaseSafeResource implements ChunkInput {

    /**
     * At most this many slice readers stay open per input; opening one more evicts an older one.
     */
    public static final int LIMIT_OPEN_SLICE = 16;

    private static final Logger LOGGER = LoggerFactory.getLogger(FragmentFileInput.class);
    private final FragmentFile file;

    /**
     * 记录当前文件的读取信息
     */
    private final FileMetric fileMetric;


    /**
     * 当前Input打开的Reader
     */
    private final Cache<Long, SliceFile.SliceReader> openedReader
            = CacheBuilder.newBuilder().maximumSize(LIMIT_OPEN_SLICE).removalListener(notification -> {
        // Eviction closes the reader; an IOException from close is rethrown as
        // IllegalStateException naming the slice path.
        SliceFile.SliceReader value = (SliceFile.SliceReader) notification.getValue();
        try {
            value.close();
        } catch (IOException e) {
            throw new IllegalStateException("Removing slice:" + value.getSlicePath(), e);
        }
    }).build();


    /**
     * Maps a slice serial to a newly opened reader.
     */
    private final Function<Long, SliceFile.SliceReader> readerCreator;

    public FragmentFileInput(FragmentFile file, Function<Long, SliceFile.SliceReader> readerCreator) {
        this.file = file;
        this.fileMetric = file.getVirtualFileMetric();
        this.readerCreator = readerCreator;
        // Pairs with the read count that FragmentFile.openInput added; runs when the input closes.
        closer.register(file::endInput);
    }

    /**
     * Readers are created only on a cache miss and are also registered with the closer, so closing
     * the input closes them even while still cached; a loading failure arrives as
     * ExecutionException and is rethrown as IllegalStateException.
     */
    private SliceFile.SliceReader getSliceReader(long sliceSerial) throws IOException {
        SliceFile.SliceReader sliceReader = null;
        try {
            sliceReader = openedReader.get(sliceSerial, () -> {
                SliceFile.SliceReader reader = readerCreator.apply(sliceSerial);
                closer.register(reader);
                return reader;
            });
        } catch (ExecutionException e) {
            throw new IllegalStateException(e);
        }
        return sliceReader;
    }


    /**
     * Fills both placement maps of the file with one metadata call each before a run of reads.
     */
    public void prepare(long... chunkIds) {
        file.prepareSliceSerial(chunkIds);
        file.prepareSliceIndex(chunkIds);
    }

    public void registerReleaser(Consumer<FragmentFileInput> releaser) {
        closer.register(() -> {
            releaser.accept(this);
        });
    }

    public Cache<Long, SliceFile.SliceReader> getOpenedReader() {
        return openedReader;
    }


    @Override
    public void readToHeap(long chunkId, Reference<ByteBuffer> data) throws IOException, ChunkNotExistException {
        // Reads into the caller's buffer reference; the position of that buffer after the read is
        // counted as bytes read.
        Preconditions.checkState(!isClosed(), "Input is closed");
        long sliceSerial = file.getSliceSerial(chunkId);
        int index = file.getSliceIndex(chunkId);
        // A negative serial can be found here when prepare cached the metadata's -1 answer.
        if (sliceSerial >= 0) {
            SliceFile.SliceReader inputStream = getSliceReader(sliceSerial);
            inputStream.readToHeap(index, data);
            fileMetric.addReadBytes(data.get().position());
        } else {
            throw new ChunkNotExistException("Id:" + chunkId + " not exist");
        }
    }


    /**
     * Turns the empty result of read0 into ChunkNotExistException.
     */
    public byte[] read(long chunkId) throws IOException, ChunkNotExistException {
        Optional<byte[]> bytes = read0(chunkId);
        if (bytes.isPresent()) {
            return bytes.get();
        } else {
            throw new ChunkNotExistException("Id:" + chunkId + " not exist");
        }
    }


    /**
     * Returns empty only for a negative cached serial; an unknown, uncached chunk fails earlier
     * inside getSliceSerial.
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
        // Delegates to the file's lookup, which takes the file's read lock.
        return file.contain(chunkId);
    }

    public XPath getCurrentPath() {
        return file.logicalPath;
    }

    @Override
    public String toString() {
        return "fragment input:" + file.getUserPath();
    }
}
