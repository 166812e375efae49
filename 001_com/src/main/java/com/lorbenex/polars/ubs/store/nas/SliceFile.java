/*
 * Manages one slice: a data file of chunk bodies placed end to end, plus a SliceHeader that
 * records each chunk's offset, length, id, checksum and flag. A writer reserves space through
 * applyConsumer, which under a lock appends a header entry and moves currentPosition forward. The
 * returned consumer then writes the bytes at that reserved offset and sets the chunk flag to 2. A
 * reader looks up a chunk in the header, requires flag 2, reads the bytes from the data file and
 * checks a CRC32 against the stored checksum. Only one SliceWriter per SliceFile may be open at a
 * time, and closing it persists the header and frees the slot.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Stopwatch;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.column.tools.IOUtils;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.tools.resource.BaseSafeResource;
import com.lorbenex.polars.ubs.store.nas.server.SimpleFragment;
import com.lorbenex.polars.utils.CRC32;
import com.lorbenex.polars.utils.Checksum;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SliceFile {

    private static final Logger LOGGER = LoggerFactory.getLogger(SliceFile.class);

    /**
     * The header is shared by every reader and writer opened on this file, and chunk appends and
     * flag changes go through it.
     */
    private final SliceHeader sliceHeader;
    private final XPath parentPath;
    private final String uuidName;
    private final long sliceSerial;
    private final Lock lock = new ReentrantLock();
    private final Function<XPath, Path> toDiskPath;
    private final XPath dataPath;
    /**
     * Byte offset where the next chunk body goes, which is the end of the last appended chunk;
     * only applyConsumer advances it, and only while holding the lock.
     */
    private volatile long currentPosition;
    /**
     * The single open writer, or null; openWriter sets it and releaseWriter clears it.
     */
    private volatile SliceWriter instance = null;

    /**
     * The serial is cached from the header, and currentPosition is rebuilt from the header's last
     * chunk.
     */
    SliceFile(SliceHeader sliceHeader, XPath parentPath, String uuidName, Function<XPath, Path> toDiskPath) {
        this.sliceHeader = sliceHeader;
        this.uuidName = uuidName;
        this.parentPath = parentPath;
        this.dataPath = SimpleFragment.getSliceDataPath(parentPath, uuidName);
        this.sliceSerial = sliceHeader.getSerial();
        int chunkCount = sliceHeader.getChunkCount();
        this.toDiskPath = toDiskPath;
        // The end of the data is the last chunk's offset plus its length, e.g. a last chunk at
        // offset 4096 with length 1024 gives 5120; an empty header starts at 0.
        if (chunkCount != 0) {
            int chunkDataLength = sliceHeader.getChunkDataLength(chunkCount - 1);
            long chunkOffset = sliceHeader.getChunkOffset(chunkCount - 1);
            this.currentPosition = chunkDataLength + chunkOffset;
        } else {
            this.currentPosition = 0L;
        }
    }

    public static XPath getSlicePath(XPath path, String idPathName) {
        return path.resolve(idPathName);
    }

    /**
     * Creates a slice for writing and fails if the data file already exists on disk, so a slice
     * name cannot be reused. The header comes from the factory, and the data file is only opened
     * later, when openWriter is called.
     */
    public static SliceFile create4Writer(long sliceSerial,
                                          int limit,
                                          XPath parentPath,
                                          String idPathName,
                                          Function<XPath, Path> toDiskPath,
                                          HeaderFactory headerFactory) {
        XPath sliceDataPath = SimpleFragment.getSliceDataPath(parentPath, idPathName);
        Path dataPath = toDiskPath.apply(sliceDataPath);
        LOGGER.info("create fragment slice file writer:[{}]", sliceDataPath);
        Preconditions.checkState(!dataPath.toFile().exists(), "Path:[%s] exist", dataPath);
        SliceHeader sliceHeader = headerFactory.createSliceHeader4Writer(parentPath, idPathName, sliceSerial, limit);
        return new SliceFile(sliceHeader, parentPath, idPathName, toDiskPath);
    }

    /**
     * Copies each chunk whose header entry is valid from one slice to another, keeping the chunk
     * id and the stored checksum so that reads on the target verify against the same CRC. Chunks
     * that fail isChunkDataValid are skipped, so chunk indexes in the target can differ from those
     * in the source.
     */
    public static void copyAvailableData(SliceFile from, SliceFile to) throws IOException {
        SliceHeader sliceHeader = from.getSliceHeader();
        int chunkCount = sliceHeader.getChunkCount();
        SliceWriter sliceWriter = to.openWriter();
        SliceReader sliceReader = from.openReader();
        // Both reader and writer are registered so they are closed even when a copy step throws;
        // closing the writer also persists the target header.
        Closer closer = Closer.create();
        closer.register(sliceReader);
        closer.register(sliceWriter);
        try {
            // One 256 KiB heap buffer is reused for all chunks, but readToHeap may place a larger
            // buffer in the reference for a bigger chunk, so stash.get() is called afresh each
            // time.
            Reference<ByteBuffer> stash = Reference.wrap(ByteBuffer.allocate(262144));
            for (int i = 0; i < chunkCount; i++) {
                if (sliceHeader.isChunkDataValid(i)) {
                    sliceReader.readToHeap(i, stash);
                    // After the channel read the position sits at the end of the data; flip makes
                    // remaining equal the bytes read, which becomes the chunk length and must
                    // match what accept checks.
                    stash.get().flip();
                    ChunkDataConsumer chunkDataConsumer = sliceWriter.applyConsumer(
                            sliceHeader.getChunkId(i),
                            stash.get().remaining(),
                            sliceHeader.getChunkChecksum(i));
                    chunkDataConsumer.accept(stash.get());
                }
            }
        } finally {
            closer.close();
        }
    }

    public static SliceFile open4Reader(XPath path,
                                        long sliceSerial,
                                        Function<XPath, Path> toDiskPath,
                                        HeaderFactory headerFactory) {
        SliceHeader sliceHeader = headerFactory.openSliceHeader(path, sliceSerial);
        return open4Reader(path, toDiskPath, sliceHeader);
    }

    /**
     * Opens an existing slice for reading from a header that is already loaded. It checks that the
     * data file exists and compares the expected end of data with the real file size; a mismatch
     * is only logged, and the slice is still returned.
     */
    public static SliceFile open4Reader(XPath path,
                                        Function<XPath, Path> toDiskPath,
                                        SliceHeader sliceHeader) {
        String uuidName = sliceHeader.getSliceName();
        XPath data = SimpleFragment.getSliceDataPath(path, uuidName);
        Path dataPath = toDiskPath.apply(data);
        DelayUtils.checkFileExist(dataPath.toFile());
        //check file size
        int chunkCount = sliceHeader.getChunkCount();
        long currentPosition;
        if (chunkCount != 0) {
            int chunkDataLength = sliceHeader.getChunkDataLength(chunkCount - 1);
            long chunkOffset = sliceHeader.getChunkOffset(chunkCount - 1);
            currentPosition = chunkDataLength + chunkOffset;
        } else {
            currentPosition = 0L;
        }
        // The channel is opened only to read its size and is closed again here; an I/O failure
        // becomes an IllegalStateException that names the slice path.
        try (FileChannel dataChannel = IOUtils.createReadableFileChannel(dataPath)) {
            long size = dataChannel.size();
            if (currentPosition != size) {
                LOGGER.warn("XPath:[{}] data file size:[{}B],but the size info in meta file:[{}B]",
                        path, currentPosition, size);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Path:" + path.toString(), e);
        }

        return new SliceFile(sliceHeader, path, uuidName, toDiskPath);
    }

    protected static Checksum defaultChecksum() {
        return new CRC32();
    }

    /**
     * Runs the same size comparison as open4Reader, but logs at error level and uses this
     * instance's header and path.
     */
    private void checkConsistent(FileChannel dataChannel) {
        int chunkCount = sliceHeader.getChunkCount();
        long currentPosition;
        if (chunkCount != 0) {
            int chunkDataLength = sliceHeader.getChunkDataLength(chunkCount - 1);
            long chunkOffset = sliceHeader.getChunkOffset(chunkCount - 1);
            currentPosition = chunkDataLength + chunkOffset;
        } else {
            currentPosition = 0L;
        }
        try {
            long size = dataChannel.size();
            if (currentPosition != size) {
                LOGGER.error("XPath:[{}] data file size:[{}B],but the size info in meta file:[{}B]",
                        parentPath.resolve(uuidName), currentPosition, size);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Path:" + parentPath.resolve(uuidName).toString(), e);
        }
    }

    public String getUuidName() {
        return uuidName;
    }

    /**
     * Identity is the header plus the slice name; the path fields and toDiskPath take no part, so
     * two SliceFile objects over an equal header and name are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SliceFile sliceFile = (SliceFile) o;
        return Objects.equals(sliceHeader, sliceFile.sliceHeader) &&
                Objects.equals(uuidName, sliceFile.uuidName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sliceHeader, uuidName);
    }

    public SliceHeader getSliceHeader() {
        return sliceHeader;
    }

    public long getSliceSerial() {
        return sliceSerial;
    }

    public XPath getDataPath() {
        return dataPath;
    }

    public XPath getSlicePath() {
        return getSlicePath(this.parentPath, uuidName);
    }


    /**
     * Each call opens a new read-only channel, so several readers can exist at once; the caller
     * owns the returned reader and must close it.
     */
    public SliceReader openReader() {
        Path path = toDiskPath.apply(this.getDataPath());
        DelayUtils.checkFileExist(path.toFile());
        FileChannel readableFileChannel;
        try {
            readableFileChannel = IOUtils.createRandomAccessFileChannel(path,"r");
        } catch (IOException e) {
            throw new IllegalStateException(String.format("Path:[%s]", parentPath), e);
        }
        // If building the reader fails, the channel just opened is closed so it does not leak, and
        // any failure while closing is attached to the original exception as suppressed.
        try {
            return new SliceReader(this, this.sliceHeader, readableFileChannel);
        } catch (Exception e) {
            try {
                readableFileChannel.close();
            } catch (IOException ioException) {
                e.addSuppressed(new IllegalStateException(
                        String.format("close path:[%s]", parentPath), ioException));
            }
            throw e;
        }
    }

    /**
     * The lock serializes this with applyConsumer and with other openWriter calls, so the check
     * that no writer is open and the assignment of instance happen together; a second open before
     * release fails.
     */
    public SliceWriter openWriter() {
        lock.lock();
        try {
            Path apply = toDiskPath.apply(getDataPath());
            Preconditions.checkArgument(instance == null, "Can't open:[%s] writer more than one", apply);
            FileChannel fileChannel;
            try {
                fileChannel = IOUtils.createRandomAccessFileChannel(apply, "rw");
            } catch (IOException e) {
                throw new IllegalStateException(String.format("Path:[%s]", parentPath), e);
            }
            try {
                SliceWriter sliceWriter = new SliceWriter(this, fileChannel);
                instance = sliceWriter;
                return sliceWriter;
            } catch (Exception e) {
                try {
                    fileChannel.close();
                } catch (IOException ioException) {
                    e.addSuppressed(new IllegalStateException(
                            String.format("close path:[%s]", parentPath), ioException));
                }
                throw e;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Readers hold no slot here, so releasing one has no effect.
     */
    public void releaseReader(SliceReader reader) throws IOException {
        //do nothing now
    }

    /**
     * Only the writer currently registered may be released; clearing instance lets openWriter
     * succeed again.
     */
    public void releaseWriter(SliceWriter writer) throws IOException {
        Preconditions.checkArgument(writer == instance, "the slice:[%s] writer illegal", getSlicePath());
        instance = null;
    }

    /**
     * Reserves space for one chunk: under the lock the header entry is appended at currentPosition
     * and the position moves on by length, so concurrent callers get ranges that do not overlap.
     * E.g. at position 5120 a 1000-byte chunk gets offset 5120 and the next chunk starts at 6120.
     * The returned consumer writes the body later.
     */
    public ChunkDataConsumer applyConsumer(long chunkId, int length, byte[] checksum) throws IOException {
        lock.lock();
        try {
            int index = sliceHeader.appendChunk(length, currentPosition, chunkId, checksum);
            long position = currentPosition;
            currentPosition += length;
            return ChunkDataConsumer.DEFAULT_CREATOR.create(position, index, sliceHeader, length);
        } finally {
            lock.unlock();
        }
    }

    public int getChunkCount() {
        return sliceHeader.getChunkCount();
    }

    public long getChunkId(int index) {
        return sliceHeader.getChunkId(index);
    }

    public boolean isChunkDeleted(int index) {
        return sliceHeader.isChunkDeleted(index);
    }

    /**
     * Flag 2 is the value that a successful SimpleChunkDataConsumer.accept sets and that
     * readToHeap requires.
     */
    public boolean isChunkReadable(int index) {
        return sliceHeader.getChunkFlag(index) == 2;
    }

    /**
     * A slice counts as full once its chunk count reaches the header's limit; the number of bytes
     * stored plays no part.
     */
    public boolean isFull() {
        return getChunkCount() >= sliceHeader.getLimit();
    }

    /**
     * Writes the body of one reserved chunk at its fixed offset. setDataChannel must be called
     * before accept or flush, and SliceWriter.applyConsumer does this.
     */
    public static class SimpleChunkDataConsumer implements ChunkDataConsumer {
        private final long position;
        private final int index;
        private final SliceHeader sliceHeader;
        private final int length;
        private FileChannel dataChannel;

        public SimpleChunkDataConsumer(long position, int index, SliceHeader sliceHeader, int length) {
            this.position = position;
            this.index = index;
            this.sliceHeader = sliceHeader;
            this.length = length;
        }

        @Override
        public ChunkDataConsumer setDataChannel(FileChannel dataChannel) {
            this.dataChannel = dataChannel;
            return this;
        }

        @Override
        public void flush() throws IOException {
            // Forces both the file content and its metadata to the storage device.
            dataChannel.force(true);
        }

        @Override
        public int getChunkIndex() {
            return index;
        }

        @Override
        public void accept(byte[] bytes) {
            accept(ByteBuffer.wrap(bytes));
        }

        @Override
        public void accept(ByteBuffer byteBuffer) {
            // The buffer must hold exactly the reserved length; a shorter or longer body fails
            // before anything is written.
            Preconditions.checkArgument(byteBuffer.remaining() == length);
            try {
                // A positional write leaves the channel's own position unchanged, so several
                // consumers can share one channel. The flag is set only after write returns, and
                // an IOException is rethrown unchecked.
                dataChannel.write(byteBuffer, position);
                sliceHeader.setChunkFlag(getChunkIndex(), 2);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void markInvalid() {
            // Flag 3 makes the chunk unreadable, while its reserved bytes and header entry stay in
            // place.
            sliceHeader.setChunkFlag(getChunkIndex(), 3);
        }
    }

    /**
     * Write handle on a slice that owns the read-write channel. Closing it runs the registered
     * actions: freeing the writer slot in the SliceFile, persisting the header and closing the
     * channel.
     */
    public static class SliceWriter extends BaseSafeResource {

        private final FileChannel dataChannel;
        private final SliceFile sliceFile;

        public SliceWriter(SliceFile sliceFile, FileChannel dataChannel) {
            this.dataChannel = dataChannel;
            this.sliceFile = sliceFile;
            closer.register(() -> sliceFile.releaseWriter(this));
            closer.register(this.sliceFile.sliceHeader::persist);
            closer.register(this.dataChannel);
        }

        protected SliceFile getSliceFile() {
            return sliceFile;
        }

        @Override
        public String toString() {
            return "fg slice writer:" + sliceFile.getSlicePath();
        }

        /**
         * Hands the reservation to the SliceFile and gives the consumer this writer's channel; it
         * fails once the writer is closed.
         */
        public ChunkDataConsumer applyConsumer(long chunkId, int length, byte[] checksum) throws IOException {
            Preconditions.checkState(!isClosed(), "Writer is closed");
            ChunkDataConsumer chunkDataConsumer = sliceFile.applyConsumer(chunkId, length, checksum);
            chunkDataConsumer.setDataChannel(dataChannel);
            return chunkDataConsumer;
        }

        public boolean isFull() {
            return sliceFile.isFull();
        }

        public long sliceSerial() {
            return sliceFile.getSliceSerial();
        }
    }

    /**
     * Read handle over its own read-only channel; a single CRC32 instance is reset and reused on
     * each readToHeap call without any locking.
     */
    public static class SliceReader extends BaseSafeResource {
        private final FileChannel dataChannel;
        private final SliceFile sliceFile;
        private final SliceHeader sliceHeader;
        private final Checksum crc32 = defaultChecksum();

        public SliceReader(SliceFile sliceFile, SliceHeader sliceHeader, FileChannel dataChannel) {
            this.dataChannel = dataChannel;
            this.sliceHeader = sliceHeader;
            this.sliceFile = sliceFile;
            closer.register(() -> sliceFile.releaseReader(this));
            closer.register(this.dataChannel);
        }

        public XPath getSlicePath() {
            return sliceFile.getSlicePath();
        }

        /**
         * Maps a byte range read-only without copying it and without checking flags or checksums;
         * the returned buffer uses native byte order.
         */
        public ByteBuffer readDirect(long offset, long length) throws IOException {
            MappedByteBuffer byteBuffer = dataChannel.map(FileChannel.MapMode.READ_ONLY, offset, length);
            byteBuffer.order(ByteOrder.nativeOrder());
            return byteBuffer;
        }

        /**
         * Maps the whole data file, covering every chunk whatever its flag, without checksum
         * checks.
         */
        public ByteBuffer mapAll() throws IOException {
            MappedByteBuffer byteBuffer = dataChannel.map(FileChannel.MapMode.READ_ONLY, 0, dataChannel.size());
            byteBuffer.order(ByteOrder.nativeOrder());
            return byteBuffer;
        }

        /**
         * Starts from an empty buffer, so readToHeap always allocates one of exactly the chunk
         * length, and the returned array is the chunk body with no spare bytes.
         */
        public byte[] read(int index) throws IOException {
            Reference<ByteBuffer> bufferReference = Reference.wrap(ByteBuffer.allocate(0));
            readToHeap(index, bufferReference);
            return bufferReference.get().array();
        }
        @Override
        public String toString() {
            return "fg slice reader:" + sliceFile.getSlicePath();
        }

        /**
         * Reads chunk index into the heap buffer held by the reference, reusing it when its
         * capacity is enough and otherwise replacing it with one sized to the chunk. On return the
         * buffer's position is at the end of the data, so callers flip it before reading. It fails
         * if the reader is closed, if the chunk flag is not 2, or if the CRC32 of the bytes
         * differs from the stored checksum.
         */
        public void readToHeap(int index, Reference<ByteBuffer> byteBufferReference) throws IOException {
            Stopwatch stopwatch = Stopwatch.createStarted();
            Preconditions.checkState(!isClosed(), "Reader is closed");
            long chunkOffset = sliceHeader.getChunkOffset(index);
            int chunkDataLength = sliceHeader.getChunkDataLength(index);
            int chunkFlag = sliceHeader.getChunkFlag(index);
            Preconditions.checkArgument(chunkFlag == 2,
                    "The path:[%s] chunk:[%s] flag:[%s] expect flag:[%s]",
                    sliceFile.getDataPath(),
                    index,
                    chunkFlag,
                    2
            );
            if (byteBufferReference.get().capacity() < chunkDataLength) {
                byteBufferReference.compareSet(ByteBuffer.allocate(chunkDataLength));
            } else {
                byteBufferReference.get().clear();
            }
            byteBufferReference.get().limit(chunkDataLength);
            // The timings split the call into before, during and after the channel read, for the
            // debug log.
            long startRealRead = stopwatch.elapsed(TimeUnit.MILLISECONDS);
            dataChannel.read(byteBufferReference.get(), chunkOffset);
            long endRealRead = stopwatch.elapsed(TimeUnit.MILLISECONDS);
            crc32.reset();
            // The checksum is taken from the backing array starting at index 0, which matches the
            // buffer's contents because ByteBuffer.allocate created the buffer.
            crc32.update(byteBufferReference.get().array(), 0, chunkDataLength);
            byte[] crc32Value = crc32.getValue();
            byte[] stored = sliceHeader.getChunkChecksum(index);
            Preconditions.checkState(Utils.equals(crc32Value, stored),
                    "The checksum error,path:[%s],index:[%s],expect:[%s] but:[%s]",
                    sliceFile.getDataPath(),
                    index,
                    Arrays.toString(crc32Value),
                    Arrays.toString(stored)
            );
            long allRead = stopwatch.elapsed(TimeUnit.MILLISECONDS);
            LOGGER.debug("Slice read info. " +
                            "[index:{}" +
                            "    before real read cost:{}ms" +
                            "    real read cost:{}ms" +
                            "    after real read cost:{}ms" +
                            "    all cost:{}ms]",
                    index,
                    startRealRead,
                    endRealRead - startRealRead,
                    allRead - endRealRead,
                    allRead);
        }
    }
}
