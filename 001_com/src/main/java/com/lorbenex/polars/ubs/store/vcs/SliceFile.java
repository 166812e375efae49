/*
 * Manages one slice stored as two files: a data file (uuidName.vsd) that holds chunk bytes back to
 * back, and a meta file (uuidName.vsm) behind a SliceHeader that records each chunk's offset,
 * length, id, checksum and flag. The static create and open methods build a SliceFile around a
 * header from a HeaderFactory and compute the next write offset from the last chunk entry. Writing
 * is two steps: applyConsumer appends a header entry and reserves a byte range under the lock,
 * then the returned consumer writes the bytes at that offset and flags the chunk valid. Readers
 * look up a chunk's range in the header, read it and verify its checksum. Readers and writers
 * register with this manager and release themselves when closed; closing a writer persists the
 * header.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.column.tools.IOUtils;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.tools.TrustSingleResourceManager;
import com.lorbenex.polars.tools.resource.BaseSafeResource;
import com.lorbenex.polars.ubs.path.ChunkLogicalPath;
import com.lorbenex.polars.utils.Checksum;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SliceFile extends TrustSingleResourceManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SliceFile.class);
    /**
     * Shared by this file, its readers and every consumer it hands out; consumers change chunk
     * flags in it directly.
     */
    private final SliceHeader sliceHeader;
    /**
     * the slice:s parent
     */
    private final ChunkLogicalPath parentPath;
    /**
     * Base file name; the data and meta paths add ".vsd" and ".vsm" to it.
     */
    private final String uuidName;
    private final long sliceSerial;
    /**
     * Guards header appends with the matching advance of currentPosition, and gc count updates;
     * reads take no lock.
     */
    private final Lock lock = new ReentrantLock();
    private final int countLimit;
    /**
     * Maps a logical XPath to the on-disk Path; every file access in this class goes through it.
     */
    private final Function<XPath, Path> toDiskPath;
    private final XPath dataPath;
    private final XPath metaPath;

    /**
     * Offset in the data file where the next chunk will be written, which is the end of the last
     * chunk entry; it changes only under lock.
     */
    private volatile long currentPosition;

    SliceFile(SliceHeader sliceHeader, ChunkLogicalPath parentPath, String uuidName, int countLimit, Function<XPath, Path> toDiskPath) {
        this.sliceHeader = sliceHeader;
        this.uuidName = uuidName;
        this.parentPath = parentPath;
        this.dataPath = getDataPath(parentPath, uuidName);
        this.metaPath = getMetaPath(parentPath, uuidName);
        this.sliceSerial = sliceHeader.getSerial();
        // The header is registered with the inherited closer so that it is closed together with
        // this manager.
        this.closer.register(sliceHeader);
        final int chunkCount = sliceHeader.getChunkCount();
        this.countLimit = countLimit;
        this.toDiskPath = toDiskPath;
        // Example: if the last entry has offset 4096 and length 1000, writing resumes at 5096.
        // This relies on entries being appended in offset order, so the last one ends furthest.
        if (chunkCount != 0) {
            final int chunkDataLength = sliceHeader.getChunkDataLength(chunkCount - 1);
            final long chunkOffset = sliceHeader.getChunkOffset(chunkCount - 1);
            currentPosition = chunkDataLength + chunkOffset;
        } else {
            currentPosition = 0L;
        }
    }

    /**
     * data file path
     *
     * @param path     the parent
     * @param uuidName the uuid
     * @return slice file path
     */
    public static XPath getDataPath(ChunkLogicalPath path, String uuidName) {
        return path.toXPath().resolve(uuidName + ".vsd");
    }

    /**
     * Extension-free base path, used as the slice's name in toString and the resource manager name
     * rather than as a real file.
     */
    public static XPath getSlicePath(ChunkLogicalPath path, String idPathName) {
        return path.toXPath().resolve(idPathName);
    }

    public static XPath getMetaPath(ChunkLogicalPath path, String idPathName) {
        return path.toXPath().resolve(idPathName + ".vsm");
    }

    /**
     * create a new slice with a local header factory
     *
     * @param sliceSerial Slice's serial
     * @param limit       how many chunks at most
     * @param parentPath  the slice file's parent
     * @param idPathName  the slice file path
     * @param toDiskPath  the access slice path function
     * @return a new slice file
     */
    public static SliceFile create4Test(long sliceSerial, int limit, ChunkLogicalPath parentPath,
                                        String idPathName, Function<XPath, Path> toDiskPath) {
        return create(sliceSerial, limit, parentPath, idPathName, toDiskPath, new LocalHeaderFactory(toDiskPath));
    }

    /**
     * @param sliceSerial  new slice serial
     * @param limit        how many chunks at most
     * @param parentPath   the new slice file parent
     * @param idPathName   the slice file
     * @param toDiskPath   disk path helper,
     * @param headerFactory header factory
     * @return new slice file
     */
    public static SliceFile create(long sliceSerial, int limit, ChunkLogicalPath parentPath,
                                   String idPathName, Function<XPath, Path> toDiskPath,
                                   HeaderFactory headerFactory) {
        final XPath meta = getMetaPath(parentPath, idPathName);
        Path dataPath = toDiskPath.apply(getDataPath(parentPath, idPathName));
        // Only the data file is checked for prior existence; this method itself does not create
        // the data file.
        Preconditions.checkState(!dataPath.toFile().exists(), "Path:[%s] exist", dataPath);
        SliceHeader sliceHeader = headerFactory.createSliceHeader(meta, sliceSerial, limit);
        return new SliceFile(sliceHeader, parentPath, idPathName, limit, toDiskPath);
    }


    /**
     * Starts a compaction target: a new DiskSliceHeader under a different name with the source's
     * serial, limit and creation time and a gc count one higher; copyAvailableData then fills it.
     * A DiskSliceHeader is built whatever factory produced the source header.
     */
    public static SliceFile createMetaCopy4Compact(SliceFile sliceFile, String uuidName) {
        // The new name must differ, or the new meta file would resolve to the source's own meta
        // path.
        Preconditions.checkState(!Objects.equals(uuidName, sliceFile.uuidName));
        final XPath meta = getMetaPath(sliceFile.parentPath, uuidName);
        DiskSliceHeader sliceHeader = DiskSliceHeader.create(sliceFile.sliceSerial,
                sliceFile.countLimit,
                sliceFile.getSliceHeader().getCreateTimestamp(),
                sliceFile.getSliceHeader().getGcCount() + 1,
                meta,
                sliceFile.toDiskPath);
        return new SliceFile(sliceHeader, sliceFile.parentPath, uuidName, sliceFile.countLimit, sliceFile.toDiskPath);
    }

    public Function<XPath, Path> getToDiskPath() {
        return toDiskPath;
    }

    public ChunkLogicalPath getParentPath() {
        return parentPath;
    }

    /**
     * copy sliceFile available data to another sliceFile
     *
     * @param from the source slice file
     * @param to   the target slice file
     * @throws IOException read or write error
     */
    public static void copyAvailableData(SliceFile from, SliceFile to) throws IOException {
        // Copies only chunks flagged valid, so deleted chunks are dropped and the copied chunks
        // are laid out back to back in the target. Each chunk keeps its id and the checksum
        // recorded in the source header.
        final SliceHeader sliceHeader = from.getSliceHeader();
        final int chunkCount = sliceHeader.getChunkCount();
        Closer closer = Closer.create();
        // The writer is opened before the try block; if openReader throws, the finally still
        // closes the writer, which persists the target header.
        SliceWriter sliceWriter = to.openWriter();
        closer.register(sliceWriter);
        try {
            SliceReader sliceReader = from.openReader();
            closer.register(sliceReader);
            // One 256 KiB heap buffer is reused for every chunk; readToHeap puts a larger one in
            // the reference when a chunk does not fit.
            Reference<ByteBuffer> stash = Reference.wrap(ByteBuffer.allocate(256 * 1024));
            for (int i = 0; i < chunkCount; i++) {
                if (sliceHeader.isChunkDataValid(i)) {
                    sliceReader.readToHeap(i, stash);
                    // readToHeap leaves the position at the end of the read bytes; flip sets
                    // position 0 and limit to the chunk length so remaining() equals that length,
                    // which accept requires.
                    stash.get().flip();
                    final ChunkDataConsumer chunkDataConsumer = sliceWriter.applyConsumer(sliceHeader.getChunkId(i),
                            stash.get().remaining(), sliceHeader.getChunkChecksum(i));
                    chunkDataConsumer.accept(stash.get());
                }
            }
        } finally {
            closer.close();
        }
    }

    /**
     * check path is a slice file path
     *
     * @param path        parent
     * @param uuidName    the slice file
     * @param toDiskPath  path parsing
     * @return true if the slice meta header can be opened
     */
    public static boolean isSlice(ChunkLogicalPath path, String uuidName, Function<XPath, Path> toDiskPath) {
        // Only the meta header is probed; any exception while opening it means false, and the data
        // file is not looked at.
        final XPath meta = getMetaPath(path, uuidName);
        try {
            DiskSliceHeader.open(meta, toDiskPath);
            return true;
        } catch (Exception ig) {
            return false;
        }
    }

    /**
     * open the slice file with a local header factory
     *
     * @param path        parent
     * @param uuidName    the slice file
     * @param toDiskPath  path parsing
     * @return open slice file
     */
    public static SliceFile open(ChunkLogicalPath path, String uuidName, Function<XPath, Path> toDiskPath) {
        return open(path, uuidName, toDiskPath, new LocalHeaderFactory(toDiskPath));
    }

    /**
     * Both deletes are attempted even if the first fails; absent files are not errors, and
     * collected IOExceptions are reported together by checkError, tagged with the slice name.
     */
    public static void clearPath(ChunkLogicalPath path, String uuidName, Function<XPath, Path> toDiskPath) {
        ExceptionSuppressor exceptionSuppressor = ExceptionSuppressor.create();
        try {
            Files.deleteIfExists(toDiskPath.apply(getDataPath(path, uuidName)));
        } catch (IOException e) {
            exceptionSuppressor.addException(e);
        }
        try {
            Files.deleteIfExists(toDiskPath.apply(getMetaPath(path, uuidName)));
        } catch (IOException e) {
            exceptionSuppressor.addException(e);
        }
        exceptionSuppressor.checkError("slice name:" + uuidName);
    }

    /**
     * open the slice file
     *
     * @param path     parent
     * @param uuidName the slice file
     * @param toDiskPath path parsing
     * @param headerFactory header factory
     * @return open slice file
     */
    public static SliceFile open(ChunkLogicalPath path, String uuidName, Function<XPath, Path> toDiskPath, HeaderFactory headerFactory) {
        final XPath data = getDataPath(path, uuidName);
        final XPath meta = getMetaPath(path, uuidName);
        Path dataPath = toDiskPath.apply(data);
        // Unlike create, this requires the data file to exist already.
        Preconditions.checkState(dataPath.toFile().exists(),
                "Path:[%s]not exist", dataPath);
        SliceHeader sliceHeader = headerFactory.openSliceHeader(meta);
        final int chunkCount = sliceHeader.getChunkCount();
        long currentPosition;
        if (chunkCount != 0) {
            final int chunkDataLength = sliceHeader.getChunkDataLength(chunkCount - 1);
            final long chunkOffset = sliceHeader.getChunkOffset(chunkCount - 1);
            currentPosition = chunkDataLength + chunkOffset;
        } else {
            currentPosition = 0L;
        }
        // The channel is opened only to read the data file size and is closed by
        // try-with-resources. A size different from the end of the last chunk is only logged as a
        // warning, not rejected.
        try (FileChannel dataChannel = IOUtils.createReadableFileChannel(dataPath)) {
            long size = dataChannel.size();
            if (currentPosition != size) {
                LOGGER.warn("XPath:[{}] data file size:[{}B],but the size info in meta file:[{}B]",
                        path, size, currentPosition);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Path:" + path.toString(), e);
        }
        // The chunk limit comes from the stored header, not from the caller.
        return new SliceFile(sliceHeader, path, uuidName, sliceHeader.getLimit(), toDiskPath);
    }

    /**
     * Same check as in open: compares the data file size with the end offset of the last chunk
     * entry, logging at error level, and turns a failure to read the size into
     * IllegalStateException.
     */
    private void checkConsistent(FileChannel dataChannel) {
        final int chunkCount = sliceHeader.getChunkCount();
        long currentPosition;
        if (chunkCount != 0) {
            final int chunkDataLength = sliceHeader.getChunkDataLength(chunkCount - 1);
            final long chunkOffset = sliceHeader.getChunkOffset(chunkCount - 1);
            currentPosition = chunkDataLength + chunkOffset;
        } else {
            currentPosition = 0L;
        }
        try {
            long size = dataChannel.size();
            if (currentPosition != size) {
                LOGGER.error("XPath:[{}] data file size:[{}B],but the size info in meta file:[{}B]",
                        parentPath.toXPath().resolve(uuidName), size, currentPosition);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Path:" + parentPath.toXPath().resolve(uuidName).toString(), e);
        }
    }

    public String getUuidName() {
        return uuidName;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    /**
     * Two slice files are equal when their headers are equal under SliceHeader's equals and their
     * names match; paths and position are not compared.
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

    @Override
    public String __getResourceManagerName() {
        return parentPath.toXPath().resolve(uuidName).toString();
    }

    public long getSliceSerial() {
        return sliceSerial;
    }

    public XPath getDataPath() {
        return dataPath;
    }

    public XPath getSlicePath() {
        return getSlicePath(parentPath, uuidName);
    }

    public XPath getMetaPath() {
        return metaPath;
    }

    /**
     * open a reader on the data file
     *
     * @return reader
     */
    public SliceReader openReader() {
        Path path = toDiskPath.apply(getDataPath());
        Preconditions.checkState(path.toFile().exists(), "Path:[%s] not exist", path.toString());
        FileChannel readableFileChannel;
        try {
            readableFileChannel = IOUtils.createRandomAccessFileChannel(path, "r");
        } catch (IOException e) {
            throw new IllegalStateException(String.format("Path:[%s]", parentPath), e);
        }
        try {
            final SliceReader sliceReader = new SliceReader(this, sliceHeader, readableFileChannel);
            this.__registerAppliedResource(sliceReader);
            return sliceReader;
        } catch (Exception e) {
            try {
                readableFileChannel.close();
            } catch (IOException ioException) {
                e.addSuppressed(new IllegalStateException(String.format("close path:[%s]", parentPath), ioException));
            }
            throw e;
        }
    }

    /**
     * No existence check here, unlike openReader. Several writers may be open at once; their
     * applyConsumer calls all go through this file's lock.
     */
    public SliceWriter openWriter() {
        FileChannel fileChannel;
        try {
            fileChannel = IOUtils.createRandomAccessFileChannel(toDiskPath.apply(getDataPath()), "rw");
        } catch (IOException e) {
            throw new IllegalStateException(String.format("Path:[%s]", parentPath), e);
        }
        try {
            final SliceWriter sliceWriter = new SliceWriter(this, fileChannel);
            this.__registerAppliedResource(sliceWriter);
            return sliceWriter;
        } catch (Exception e) {
            try {
                fileChannel.close();
            } catch (IOException ioException) {
                e.addSuppressed(new IllegalStateException(String.format("close path:[%s]", parentPath), ioException));
            }
            throw e;
        }

    }

    public void releaseReader(SliceReader reader) throws IOException {
        this.__release(reader);
    }

    public void releaseWriter(SliceWriter writer) throws IOException {
        this.__release(writer);
    }


    /**
     * return a consumer that will supply chunk data at current position.
     *
     * @param chunkId      be used to locate a specific chunkHeader
     * @param length       the chunkHeader write data length
     * @param checksum     chunk data check sum code
     * @return a consumer
     * @throws IOException appending the chunk header failed
     */
    public ChunkDataConsumer applyConsumer(long chunkId, int length, byte[] checksum) throws IOException {
        // Appending the entry and advancing the position under one lock gives concurrent writers
        // disjoint ranges. Example: at position 5096 a 2048-byte chunk is placed at 5096 and the
        // next one at 7144. If appendChunk throws, the position is not advanced.
        lock.lock();
        try {
            final int index = sliceHeader.appendChunk(length, currentPosition, chunkId, checksum);
            final long position = currentPosition;
            currentPosition += length;
            // The entry exists before any bytes are written; the consumer sets the valid flag only
            // once its write succeeds.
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

    public boolean isChunkDeleted(int i) {
        return sliceHeader.getChunkFlag(i) == DiskSliceHeader.ChunkHeaderFormat32.CHUNK_FLAG_DELETED;
    }


    /**
     * The new gc count is persisted immediately rather than when a writer closes.
     */
    public void increaseGcCount() {
        lock.lock();
        try {
            sliceHeader.increaseGcCount();
            sliceHeader.persist();
        } finally {
            lock.unlock();
        }
    }

    public boolean isChunkReadable(int index) {
        return sliceHeader.getChunkFlag(index) == DiskSliceHeader.ChunkHeaderFormat32.CHUNK_FLAG_DATA_VALID;
    }


    /**
     * applyConsumer does not consult this, so callers check it before appending; the count may
     * reach but not exceed the limit through this test alone.
     */
    public boolean isFull() {
        return getChunkCount() >= sliceHeader.getLimit();
    }

    /**
     * Reads chunks through a read-only channel. Closing it releases it from the owning SliceFile
     * and then closes the channel.
     */
    public static class SliceReader extends BaseSafeResource {
        private final FileChannel dataChannel;
        private final SliceFile sliceFile;
        private final SliceHeader sliceHeader;
        /**
         * One checksum instance is reset and reused by every read on this reader.
         */
        private final Checksum crc32 = VirtualFileSystem.defaultChecksum();

        public SliceReader(SliceFile sliceFile, SliceHeader sliceHeader, FileChannel dataChannel) {
            this.dataChannel = dataChannel;
            this.sliceHeader = sliceHeader;
            this.sliceFile = sliceFile;
            closer.register(() -> {
                sliceFile.releaseReader(SliceReader.this);
            });
            closer.register(this.dataChannel);
        }

        public XPath getSlicePath() {
            return sliceFile.getSlicePath();
        }

        /**
         * Returns a memory-mapped view in native byte order, with no flag or checksum check,
         * unlike readToHeap.
         */
        public ByteBuffer readDirect(long offset, long length) throws IOException {
            final MappedByteBuffer byteBuffer = dataChannel.map(FileChannel.MapMode.READ_ONLY, offset, length);
            byteBuffer.order(ByteOrder.nativeOrder());
            return byteBuffer;
        }

        @Override
        public String toString() {
            return "vcs slice reader:" + sliceFile.getSlicePath();
        }

        public ByteBuffer mapAll() throws IOException {
            final MappedByteBuffer byteBuffer = dataChannel.map(FileChannel.MapMode.READ_ONLY, 0, dataChannel.size());
            byteBuffer.order(ByteOrder.nativeOrder());
            return byteBuffer;
        }

        /**
         * The buffer starts with capacity 0, so any non-empty chunk gets a fresh buffer of exactly
         * its length and the returned array holds just that chunk's bytes.
         */
        public byte[] read(int index) throws IOException {
            Reference<ByteBuffer> bufferReference = Reference.wrap(ByteBuffer.allocate(0));
            readToHeap(index, bufferReference);
            return bufferReference.get().array();
        }

        /**
         * Reads one valid chunk into the referenced heap buffer and verifies it against the stored
         * checksum; chunks flagged deleted or not yet written fail the flag check.
         */
        public void readToHeap(int index, Reference<ByteBuffer> byteBufferReference) throws IOException {
            Preconditions.checkState(!isClosed(), "Reader is closed");
            long chunkOffset = sliceHeader.getChunkOffset(index);
            int chunkDataLength = sliceHeader.getChunkDataLength(index);
            int chunkFlag = sliceHeader.getChunkFlag(index);
            Preconditions.checkArgument(chunkFlag == DiskSliceHeader.ChunkHeaderFormat32.CHUNK_FLAG_DATA_VALID,
                    "The path:[%s] chunk:[%s] flag:[%s] expect flag:[%s]", sliceFile.getDataPath(), index, chunkFlag, DiskSliceHeader.ChunkHeaderFormat32.CHUNK_FLAG_DATA_VALID);
            // A too-small buffer is replaced in the reference by a new one sized to the chunk;
            // otherwise the existing buffer is cleared and reused, so callers must use the
            // reference's current buffer afterwards.
            if (byteBufferReference.get().capacity() < chunkDataLength) {
                byteBufferReference.compareSet(ByteBuffer.allocate(chunkDataLength));
            } else {
                byteBufferReference.get().clear();
            }
            // The limit stops the read at this chunk's length so bytes of the following chunk are
            // not pulled in.
            byteBufferReference.get().limit(chunkDataLength);
            // A positional read; it does not move the channel's own position.
            dataChannel.read(byteBufferReference.get(), chunkOffset);
            crc32.reset();
            // The checksum covers the first chunkDataLength bytes of the backing array, which
            // matches the buffer contents because ByteBuffer.allocate gives an array offset of
            // zero.
            crc32.update(byteBufferReference.get().array(), 0, chunkDataLength);
            byte[] crc32Value = crc32.getValue();
            byte[] stored = sliceHeader.getChunkChecksum(index);
            // A mismatch throws IllegalStateException naming the data path and chunk index with
            // both checksum values.
            Preconditions.checkState(Utils.equals(crc32Value, stored),
                    "The checksum error,path:[%s],index:[%s],expect:[%s] but:[%s]",
                    sliceFile.getDataPath(), index,
                    Arrays.toString(crc32Value), Arrays.toString(stored));
        }


    }

    /**
     * Appends chunks through a read-write channel. On close it releases itself from the SliceFile,
     * persists the header with force, and closes the channel.
     */
    public static class SliceWriter extends BaseSafeResource {
        private final FileChannel dataChannel;
        private final SliceFile sliceFile;

        public SliceWriter(SliceFile sliceFile, FileChannel dataChannel) {
            this.dataChannel = dataChannel;
            this.sliceFile = sliceFile;
            closer.register(() -> {
                sliceFile.releaseWriter(SliceWriter.this);
            });
            // Header entries appended through applyConsumer reach the meta file at least here,
            // when the writer closes.
            closer.register(() -> {
                this.sliceFile.getSliceHeader().persist(true);
            });
            closer.register(this.dataChannel);
        }

        @Override
        public String toString() {
            return "vcs slice writer:" + sliceFile.getSlicePath();
        }

        /**
         * set the consumer can write data at current offset
         *
         * @param chunkId  the chunkId
         * @param length   chunk size
         * @param checksum chunk data check sum code
         * @return ChunkDataConsumer
         * @throws IOException write channel error
         */
        public ChunkDataConsumer applyConsumer(long chunkId, int length, byte[] checksum) throws IOException {
            Preconditions.checkState(!isClosed(), "Writer is closed");
            final ChunkDataConsumer chunkDataConsumer = sliceFile.applyConsumer(chunkId, length, checksum);
            // The consumer must get the channel before accept or flush is called, since it writes
            // through this writer's channel.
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
     * Writes one chunk's bytes into the range reserved by applyConsumer and keeps that chunk's
     * flag up to date.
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
            // The header is flushed first, then the data channel is forced to disk together with
            // file metadata.
            sliceHeader.flush();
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
            // The buffer must hold exactly the reserved length; for a 2048-byte reservation, 2000
            // remaining bytes fail with IllegalArgumentException before anything is written.
            Preconditions.checkArgument(byteBuffer.remaining() == this.length);
            try {
                // A positional write at the reserved offset, so concurrent consumers on one
                // channel do not disturb each other's position.
                dataChannel.write(byteBuffer, position);
                // The chunk becomes readable only after the write returns; before that readToHeap
                // rejects it.
                sliceHeader.setChunkFlag(getChunkIndex(), DiskSliceHeader.ChunkHeaderFormat32.CHUNK_FLAG_DATA_VALID);
            } catch (IOException e) {
                // IOException is wrapped as unchecked, and the flag stays unset.
                throw new IllegalStateException(e);
            }

        }

        @Override
        public void markInvalid() {
            // Only the flag changes; the bytes stay in the data file, and copyAvailableData leaves
            // such chunks out.
            sliceHeader.setChunkFlag(getChunkIndex(), DiskSliceHeader.ChunkHeaderFormat32.CHUNK_FLAG_DELETED);
        }
    }

}
