/*
 * Reads, edits and saves a slice's metadata file. The file is a 48-byte slice header (magic,
 * limit, version, serial, creation time, gc count, flag, chunk count, checksum) followed by one
 * 32-byte header per chunk. open and create load those bytes into two heap ByteBuffers. Setters
 * then change the buffers in memory and raise the modified flag. persist writes both buffers to a
 * temporary file and atomically renames it over the target, and close runs a last flush before
 * dropping the buffers. The nested format classes hold the byte offsets and the static encode and
 * decode helpers used on both buffers.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.utils.IOUtils;
import com.lorbenex.polars.utils.CRC32;
import com.lorbenex.polars.utils.Checksum;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Function;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public class DiskSliceHeader implements SliceHeader {
    private final static Logger LOGGER = LoggerFactory.getLogger(DiskSliceHeader.class);
    /**
     * createHeader writes this value into the first four bytes, and the constructor rejects any
     * header whose first int differs from it.
     */
    private static final int MAG_NUMBER = 20211019;
    /**
     * Every header and chunk-header access goes through locks taken from this reentrant lock.
     * Reentrancy lets locked methods such as persist, appendChunk and increaseGcCount call other
     * accessors that lock again.
     */
    private final ReadWriteLock readWriteLockHeader = new ReentrantReadWriteLock();
    private final Lock writeLock = readWriteLockHeader.writeLock();
    private final Lock readLock = readWriteLockHeader.writeLock();
    /**
     * Every mutator sets this flag and persist clears it. persist(false) writes only while it is
     * set.
     */
    private volatile boolean modified = false;
    /**
     * Holds flush, so close saves pending changes before the buffers are dropped.
     */
    private final Closer closer = Closer.create();
    /**
     * The 48-byte slice header. updateChecksum reads its backing array from index 0, so it must be
     * an array-backed buffer. It is set to null on close.
     */
    private ByteBuffer headerData;
    /**
     * Chunk entry i starts at byte i*32. After growth the capacity can exceed chunkCount*32, and
     * the spare slots stay zero.
     */
    private ByteBuffer currentChunkHeaders;
    private final XPath targetFile;
    /**
     * Once set, persist returns without writing, and getChunkCount and every chunk accessor throw
     * IllegalStateException.
     */
    private volatile boolean isClosed = false;
    /**
     * Maps the logical XPath to the filesystem Path. It is used for both the target file and the
     * temporary file in persist.
     */
    private final Function<XPath, Path> toDiskPath;
    private final long serial;

    /**
     * Checks the magic number before keeping the buffers, so a wrong file fails here with
     * IllegalArgumentException. It then reads the serial once from the header bytes and registers
     * flush with the closer.
     */
    DiskSliceHeader(XPath targetFile, ByteBuffer headerData, ByteBuffer currentChunkHeaders, Function<XPath, Path> toDiskPath) {
        int magic = getMagic(headerData);
        this.targetFile = targetFile;
        Preconditions.checkArgument(MAG_NUMBER == magic, "Expect magic number:[%s],but:[%s]", MAG_NUMBER, magic);
        this.headerData = Preconditions.checkNotNull(headerData);
        this.currentChunkHeaders = currentChunkHeaders;
        this.toDiskPath = toDiskPath;
        // 一个 slice 的序列号在创建时即不可修改
        this.serial = getSerial0();
        closer.register(this::flush);
    }

    /**
     * Absolute read at offset 0, so the buffer position does not matter. It is static because the
     * constructor needs it before any field is set.
     */
    static int getMagic(ByteBuffer headerData) {
        return headerData.getInt(SliceFormat64.MAGIC_OFFSET);
    }

    /**
     * 打开，文件必须存在
     */
    public static DiskSliceHeader open(XPath targetFile, Function<XPath, Path> toDiskPath) {
        // The file must already exist, otherwise this throws IllegalArgumentException. The channel
        // is closed by try-with-resources once the bytes are copied, so the instance keeps no open
        // file handle.
        final Path path = toDiskPath.apply(targetFile);
        Preconditions.checkArgument(path.toFile().exists(), "File:[%s] not exist", targetFile.toString());
        try (FileChannel fileChannel = IOUtils.createRandomAccessFileChannel(path, "rw")) {
            return open(targetFile, fileChannel, toDiskPath);
        } catch (IOException e) {
            throw new IllegalStateException("Path:" + targetFile.toString(), e);
        }
    }

    /**
     * Reads the 48-byte slice header from file offset 0, takes the chunk count from it, then reads
     * exactly that many 32-byte chunk entries. IOExceptions are rethrown as IllegalStateException.
     */
    public static DiskSliceHeader open(XPath targetFile, FileChannel fileChannel, Function<XPath, Path> toDiskPath) {
        try {
            ByteBuffer headerBuffer = ByteBuffer.allocate(SliceFormat64.HEADER_LEN);
            fileChannel.read(headerBuffer, SliceFormat64.HEADER_OFF);
            headerBuffer.flip();
            int chunkCount = SliceFormat64.getChunkCount(headerBuffer);
            // Capacity is exactly chunkCount*32. A freshly created file has chunk count 0, which
            // gives an empty buffer, so the first appendChunk has to grow it.
            ByteBuffer chunkGroupBuffer = ByteBuffer.allocate(chunkCount * ChunkHeaderFormat32.HEADER_LENGTH);
            // HEADER_LEN (48) is used as the file position; it equals CHECK_HEADER_GROUP_OFFSET
            // because the slice header starts at 0.
            fileChannel.read(chunkGroupBuffer, SliceFormat64.HEADER_LEN);
            chunkGroupBuffer.flip();
            return new DiskSliceHeader(targetFile, headerBuffer, chunkGroupBuffer, toDiskPath);
        } catch (IOException e) {
            throw new IllegalStateException("Path:" + targetFile.toString(), e);
        }
    }

    /**
     * 创建，文件必须不存在
     */
    public static DiskSliceHeader create(long serial, int limit, XPath targetFile, Function<XPath, Path> toDiskPath) {
        // Uses the current time as the creation timestamp and 0 as the gc count.
        return create(
                serial,
                limit,
                System.currentTimeMillis(),
                0,
                targetFile,
                toDiskPath
        );
    }

    /**
     * 创建，文件必须不存在
     */
    public static DiskSliceHeader create(long serial, int limit, long createTimestamp, int gcCount, XPath metaFile, Function<XPath, Path> toDiskPath) {
        // Refuses a path that already exists, so an existing slice is never overwritten through
        // create.
        final Path path = toDiskPath.apply(metaFile);
        Preconditions.checkArgument(!path.toFile().exists(), "File:[%s] exist", metaFile.toString());
        try (FileChannel fileChannel = IOUtils.createRandomAccessFileChannel(path, "rw")) {
            // The new header has chunk count 0 and a checksum already set. It is re-read through
            // the same channel, so the returned instance matches the disk.
            byte[] header = SliceFormat64.createHeader(serial, limit, createTimestamp, gcCount);
            fileChannel.write(ByteBuffer.wrap(header), 0L);
            return open(metaFile, fileChannel, toDiskPath);
        } catch (IOException e) {
            throw new IllegalStateException("Path:" + metaFile.toString(), e);
        }
    }

    /**
     * SliceFormat64.updateChecksum requires the resulting value to be exactly 8 bytes long.
     */
    public static Checksum createChecksum() {
        return new CRC32();
    }

    private void checkState() {
        Preconditions.checkState(!isClosed, "the slice:[%s] is closed", targetFile);
    }

    /**
     * The absolute put leaves the buffer position unchanged, which persist depends on when it
     * writes from that position.
     */
    private void putInt(int index, int value) {
        writeLock.lock();
        try {
            headerData.putInt(index, value);
            modified = true;
        } finally {
            writeLock.unlock();
        }
    }

    private void putLong(int index, long value) {
        writeLock.lock();
        try {
            headerData.putLong(index, value);
            modified = true;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Rejects any index that is not below the chunk count; with 3 chunks, index 3 fails. It goes
     * through getChunkCount, so on a closed instance it throws IllegalStateException instead.
     */
    private void checkChunkIndex(int index) {
        int chunkCount = getChunkCount();
        Preconditions.checkArgument(chunkCount > index, "Chunk count:[%s] less than index:[%s]", chunkCount, index);
    }

    private long getLong(int index) {
        readLock.lock();
        try {
            return headerData.getLong(index);
        } finally {
            readLock.unlock();
        }
    }

    private int getInt(int index) {
        readLock.lock();
        try {
            return headerData.getInt(index);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Returns the internal buffer itself; writes made through it do not set the modified flag.
     */
    @Override
    public ByteBuffer getHeaderData() {
        return headerData;
    }

    @Override
    public ByteBuffer getCurrentChunkHeaders() {
        return currentChunkHeaders;
    }

    /**
     * Recomputes the checksum over bytes 0–39 and stores it in bytes 40–47, then returns a fresh
     * copy of those 8 bytes.
     */
    @Override
    public byte[] updateCheckSum() {
        writeLock.lock();
        try {
            SliceFormat64.updateChecksum(headerData);
            return getChecksum();

        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Compares only the serial cached at construction, so two instances that hold the same serial
     * are equal even if their files differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DiskSliceHeader that = (DiskSliceHeader) o;
        return serial == that.serial;
    }

    @Override
    public int hashCode() {
        return Objects.hash(serial);
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public void persist() {
        persist(false);
    }

    /**
     * On a closed instance it returns without writing. Otherwise it writes when there are pending
     * changes or when force is true.
     */
    @Override
    public void persist(boolean force) {
        writeLock.lock();
        try {
            if (isClosed) {
                return;
            }
            if (modified || force) {
                // Writing to a temporary name first means the target is replaced by one rename, so
                // it never holds a partly written header.
                final XPath temp = XPath.get(targetFile.toString() + "_tmp_" + System.currentTimeMillis());
                final Path target = toDiskPath.apply(targetFile);
                final Path path = toDiskPath.apply(temp);
                try (FileChannel fileChannel = IOUtils.createRandomAccessFileChannel(path, "rw")) {
                    // Refreshes the checksum before the write, so the stored checksum covers the
                    // values being saved.
                    updateCheckSum();
                    // A positional FileChannel.write still advances the buffer position. Without
                    // mark and reset, a later persist would start writing from the end and save
                    // nothing.
                    headerData.mark();
                    currentChunkHeaders.mark();
                    fileChannel.write(headerData, SliceFormat64.HEADER_OFF);
                    // Chunk entries follow the 48-byte header. The buffer is written from position
                    // to limit, so after growth the spare zeroed slots are written too.
                    fileChannel.write(currentChunkHeaders, ChunkHeaderFormat32.CHECK_HEADER_GROUP_OFFSET);
                    headerData.reset();
                    currentChunkHeaders.reset();
                    setModified(false);
                } catch (IOException e) {
                    throw new IllegalStateException("Path:" + target.toString(), e);
                }
                try {
                    // REPLACE_EXISTING lets the rename overwrite the current file; ATOMIC_MOVE
                    // makes readers see either the old file or the new one.
                    Files.move(path, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new IllegalStateException("Path:" + target.toString(), e);
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * closer.close runs flush, and therefore persist, while isClosed is still false; setting the
     * flag first would turn that final save into a no-op. The flag is set in finally, so the
     * instance counts as closed even if the flush throws.
     */
    @Override
    public void close() throws IOException {
        writeLock.lock();
        try {
            closer.close();
            headerData = null;
            currentChunkHeaders = null;
        } finally {
            isClosed = true;
            writeLock.unlock();
        }
    }

    @Override
    public int getMagic() {
        return getInt(SliceFormat64.MAGIC_OFFSET);
    }

    /**
     * A value other than MAG_NUMBER, once persisted, makes every later open of this file fail the
     * constructor check.
     */
    protected void setMagic(int magic) {
        putInt(SliceFormat64.MAGIC_OFFSET, magic);
    }

    @Override
    public int getLimit() {
        return getInt(SliceFormat64.LIMIT_OFFSET);
    }

    @Override
    public void setLimit(int limit) {
        putInt(SliceFormat64.LIMIT_OFFSET, limit);
    }

    @Override
    public int getVersion() {
        return getInt(SliceFormat64.VERSION_OFFSET);
    }

    /**
     * Writes the int at VERSION_OFFSET (byte 8).
     */
    @Override
    public void setVersion(int limit) {
        putInt(SliceFormat64.VERSION_OFFSET, limit);
    }

    /**
     * Reads the serial bytes as they are now. After setSerial this can differ from getSerial,
     * which returns the value cached at construction.
     */
    public long getSerial0() {
        return getLong(SliceFormat64.SERIAL_OFFSET);
    }

    @Override
    public long getSerial() {
        return this.serial;
    }

    /**
     * Changes only the stored bytes; getSerial, equals and hashCode keep the constructor's value.
     */
    @Override
    public void setSerial(long serial) {
        putLong(SliceFormat64.SERIAL_OFFSET, serial);
    }

    @Override
    public long getCreateTimestamp() {
        return getLong(SliceFormat64.CREATE_TS_OFFSET);
    }

    @Override
    public void setCreateTimestamp(long timestamp) {
        putLong(SliceFormat64.CREATE_TS_OFFSET, timestamp);
    }

    @Override
    public int getGcCount() {
        return getInt(SliceFormat64.GC_COUNT_OFFSET);
    }

    @Override
    public void setGcCount(int gcCount) {
        putInt(SliceFormat64.GC_COUNT_OFFSET, gcCount);
    }

    /**
     * The write lock is held across the read and the write, so another locked writer cannot slip
     * in between them and lose an increment.
     */
    @Override
    public void increaseGcCount() {
        writeLock.lock();
        try {
            int gcCount = getGcCount();
            setGcCount(gcCount + 1);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public int getFlag() {
        return getInt(SliceFormat64.FLAG_OFFSET);
    }

    @Override
    public void setFlag(int flag) {
        putInt(SliceFormat64.FLAG_OFFSET, flag);
    }

    /**
     * This is the only header getter that checks the closed state, and the chunk accessors reach
     * that check through checkChunkIndex.
     */
    @Override
    public int getChunkCount() {
        checkState();
        return getInt(SliceFormat64.CHUNK_COUNT_OFFSET);
    }

    /**
     * The count must be positive, so it cannot be set back to 0 through this method.
     */
    @Override
    public void setChunkCount(int count) {
        Preconditions.checkArgument(count > 0, "Count:[%s]", count);
        putInt(SliceFormat64.CHUNK_COUNT_OFFSET, count);
    }

    /**
     * Builds a new 8-byte array with absolute gets, so the buffer position is untouched and
     * callers cannot change the header through the result.
     */
    @Override
    public byte[] getChecksum() {
        readLock.lock();
        try {
            byte[] checksum = new byte[SliceFormat64.CHECKSUM_LENGTH];
            for (int i = 0; i < SliceFormat64.CHECKSUM_LENGTH; i++) {
                checksum[i] = headerData.get(SliceFormat64.CHECKSUM_OFFSET + i);
            }
            return checksum;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public int getChunkDataLength(int index) {
        checkChunkIndex(index);
        readLock.lock();
        try {
            return ChunkHeaderFormat32.getDataLength(currentChunkHeaders, index);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public int getChunkFlag(int index) {
        checkChunkIndex(index);
        readLock.lock();
        try {
            return ChunkHeaderFormat32.getFlag(currentChunkHeaders, index);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Counts entries flagged CHUNK_FLAG_DATA_VALID (2); entries still at INIT (1) or DELETED (3)
     * are not counted. The lock is held across the whole loop.
     */
    @Override
    public int getDataAvailableChunkCount() {
        readLock.lock();
        try {
            int chunkCount = getChunkCount();
            int size = 0;
            for (int i = 0; i < chunkCount; i++) {
                if (isChunkDataValid(i)) {
                    size += 1;
                }
            }
            return size;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Same scan as getDataAvailableChunkCount, but it counts entries flagged CHUNK_FLAG_DELETED
     * (3).
     */
    @Override
    public int getMarkDeletedChunkCount() {
        readLock.lock();
        try {
            int chunkCount = getChunkCount();
            int size = 0;
            for (int i = 0; i < chunkCount; i++) {
                if (isChunkDeleted(i)) {
                    size += 1;
                }
            }
            return size;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public boolean isChunkDataValid(int index) {
        return this.getChunkFlag(index) == ChunkHeaderFormat32.CHUNK_FLAG_DATA_VALID;
    }

    @Override
    public boolean isChunkDeleted(int index) {
        return this.getChunkFlag(index) == ChunkHeaderFormat32.CHUNK_FLAG_DELETED;
    }

    @Override
    public long getChunkId(int index) {
        checkChunkIndex(index);
        readLock.lock();
        try {
            return ChunkHeaderFormat32.getId(currentChunkHeaders, index);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public long getChunkOffset(int index) {
        checkChunkIndex(index);
        readLock.lock();
        try {
            return ChunkHeaderFormat32.getOffset(currentChunkHeaders, index);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void setChunkFlag(int index, int flag) {
        checkChunkIndex(index);
        writeLock.lock();
        try {
            ChunkHeaderFormat32.setFlag(currentChunkHeaders, index, flag);
            modified = true;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Only changes the flag: the entry stays in place and the chunk count does not drop.
     */
    @Override
    public void setChunkDelete(int index) {
        setChunkFlag(index, ChunkHeaderFormat32.CHUNK_FLAG_DELETED);
    }

    @Override
    public byte[] getChunkChecksum(int index) {
        checkChunkIndex(index);
        readLock.lock();
        try {
            return ChunkHeaderFormat32.getCheckSum(currentChunkHeaders, index);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Encodes the entry before taking the lock, since that step touches no shared state. Under the
     * lock it grows the buffer if needed, writes the entry at index chunkCount, raises the count
     * and returns that index. The new entry starts flagged CHUNK_FLAG_INIT.
     */
    @Override
    public int appendChunk(int dataLength, long dataOffset, long chunkId, byte[] checksum) throws IOException {
        byte[] header = ChunkHeaderFormat32.createHeader(dataLength, dataOffset, chunkId, checksum);
        writeLock.lock();
        try {
            int chunkCount = getChunkCount();
            // Example: with 20 chunks the capacity is 640 bytes, but 21 entries need 672, so the
            // buffer grows to 20*5/4 = 25 entries (800 bytes). Below 16 chunks the 5/4 factor
            // would not add a slot (3*5/4 = 3), so the size jumps to 16 instead.
            if (currentChunkHeaders.capacity() < (chunkCount + 1) * ChunkHeaderFormat32.HEADER_LENGTH) {
                this.mapChunkHeaderGroup(
                        chunkCount < 16 ? 16 : (chunkCount) * 5 / 4
                );
            }
            this.setChunk(chunkCount, header);
            this.setChunkCount(chunkCount + 1);
            return chunkCount;
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void flush() throws IOException {
        persist();
    }

    /**
     * Checks the buffer capacity, not the chunk count, so it can write one slot past the current
     * count. appendChunk relies on this before it raises the count. The data must be exactly 32
     * bytes.
     */
    @Override
    public void setChunk(int index, byte[] data) {
        writeLock.lock();
        try {
            Preconditions.checkArgument(
                    this.currentChunkHeaders.capacity() >= (index + 1) * ChunkHeaderFormat32.HEADER_LENGTH,
                    "Current chunk header length:[%s]", this.currentChunkHeaders.capacity()
            );
            Preconditions.checkArgument(data.length == ChunkHeaderFormat32.HEADER_LENGTH);
            int offset = index * ChunkHeaderFormat32.HEADER_LENGTH;
            for (int i = 0; i < data.length; i++) {
                this.currentChunkHeaders.put(offset + i, data[i]);
            }
            modified = true;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Copies the whole old backing array into the front of the new buffer, so count*32 must be at
     * least the old capacity or put overflows. Resetting the position to 0 lets persist write from
     * the first entry.
     */
    protected void mapChunkHeaderGroup(int count) throws IOException {
        // reallocate
        ByteBuffer allocate = ByteBuffer.allocate(count * ChunkHeaderFormat32.HEADER_LENGTH);
        allocate.put(this.currentChunkHeaders.array());
        allocate.position(0);
        this.currentChunkHeaders = allocate;
    }

    /**
     * Slice header layout in bytes: magic 0, limit 4, version 8, serial 12, create timestamp 20,
     * gc count 28, flag 32, chunk count 36, checksum 40–47. That makes a 40-byte body plus an
     * 8-byte checksum, 48 bytes in all.
     */
    public static class SliceFormat64 {
        public static int LIMIT = 1024;
        public static final int FLAG_INIT = 1;

        public static int MAGIC_OFFSET = 0;
        public static int MAGIC_LENGTH = 4;
        public static int LIMIT_OFFSET = MAGIC_OFFSET + MAGIC_LENGTH;
        public static int LIMIT_LEN = 4;
        public static int VERSION_OFFSET = LIMIT_OFFSET + LIMIT_LEN;
        public static int VERSION_LENGTH = 4;
        public static int SERIAL_OFFSET = VERSION_OFFSET + VERSION_LENGTH;
        public static int SERIAL_LENGTH = 8;
        public static int CREATE_TS_OFFSET = SERIAL_OFFSET + SERIAL_LENGTH;
        public static int CREATE_TS_LENGTH = 8;
        public static int GC_COUNT_OFFSET = CREATE_TS_OFFSET + CREATE_TS_LENGTH;
        public static int GC_COUNT_LENGTH = 4;
        public static int FLAG_OFFSET = GC_COUNT_OFFSET + GC_COUNT_LENGTH;
        public static int FLAG_LENGTH = 4;
        public static int CHUNK_COUNT_OFFSET = FLAG_OFFSET + FLAG_LENGTH;
        public static int CHUNK_COUNT_LENGTH = 4;
        public static int CHECKSUM_OFFSET = CHUNK_COUNT_OFFSET + CHUNK_COUNT_LENGTH;
        public static int CHECKSUM_LENGTH = 8;
        public static int HEADER_BODY_OFF = MAGIC_OFFSET;
        public static int HEADER_BODY_LEN =
                MAGIC_LENGTH
                        + LIMIT_LEN
                        + VERSION_LENGTH
                        + SERIAL_LENGTH
                        + CREATE_TS_LENGTH
                        + GC_COUNT_LENGTH
                        + FLAG_LENGTH
                        + CHUNK_COUNT_LENGTH;
        /**
         * The header begins at file offset 0, so chunk entries start at byte 48.
         */
        public static int HEADER_OFF = HEADER_BODY_OFF;
        public static int HEADER_LEN =
                HEADER_BODY_LEN
                        + CHECKSUM_LENGTH
        ;

        /**
         * Builds a header with chunk count 0 and a valid checksum, ready to be written at file
         * offset 0.
         */
        public static byte[] createHeader(long serial, int limit, long createTimestamp, int gcCount) {
            byte[] array = new byte[HEADER_LEN];
            ByteBuffer data = ByteBuffer.wrap(array);
            data.putInt(0, MAG_NUMBER);
            data.putInt(LIMIT_OFFSET, limit);
            // The version field starts at FLAG_INIT (1), the same value as the flag field.
            data.putInt(VERSION_OFFSET, FLAG_INIT);
            data.putLong(SERIAL_OFFSET, serial);
            data.putLong(CREATE_TS_OFFSET, createTimestamp);
            data.putInt(GC_COUNT_OFFSET, gcCount);
            data.putInt(FLAG_OFFSET, FLAG_INIT);
            data.putInt(CHUNK_COUNT_OFFSET, 0);
            updateChecksum(data);
            return array;
        }

        public static int getChunkCount(ByteBuffer header) {
            return header.getInt(CHUNK_COUNT_OFFSET);
        }

        /**
         * Checksums the first 40 bytes of the backing array whatever the buffer position is. The
         * position is saved and restored because a relative put is used to store the 8-byte result
         * at byte 40.
         */
        public static void updateChecksum(ByteBuffer header) {
            byte[] array = header.array();
            Checksum checksum = createChecksum();
            checksum.update(array, 0, HEADER_BODY_LEN);
            byte[] checksumValue = checksum.getValue();
            Preconditions.checkArgument(checksumValue.length == CHECKSUM_LENGTH);
            int p = header.position();
            header.position(CHECKSUM_OFFSET);
            header.put(checksumValue);
            header.position(p);
        }


    }

    /**
     * Each chunk entry is 32 bytes: data length 0, data offset 4, flag 12, chunk id 16, checksum
     * 24–31. Every accessor adds index*32 to these offsets.
     */
    public static class ChunkHeaderFormat32 {
        public static final int FLAG_INIT = 1;
        /**
         * 0 + 48 = 48, the file offset where the first chunk entry is written.
         */
        public static int CHECK_HEADER_GROUP_OFFSET = SliceFormat64.HEADER_OFF + SliceFormat64.HEADER_LEN;
        public static int DATA_LENGTH_OFFSET = 0;
        public static int DATA_LENGTH_LENGTH = 4;
        public static int DATA_OFFSET_OFFSET = DATA_LENGTH_OFFSET + DATA_LENGTH_LENGTH;
        public static int DATA_OFFSET_LENGTH = 8;
        public static int FLAG_OFFSET = DATA_OFFSET_OFFSET + DATA_OFFSET_LENGTH;
        public static int FLAG_LENGTH = 4;
        public static int CHUNK_ID_OFFSET = FLAG_OFFSET + FLAG_LENGTH;
        public static int CHUNK_ID_LENGTH = 8;
        public static int CHECKSUM_OFFSET = CHUNK_ID_OFFSET + CHUNK_ID_LENGTH;
        public static int CHECKSUM_LENGTH = 8;
        public static int HEADER_LENGTH =
                DATA_LENGTH_LENGTH
                        + DATA_OFFSET_LENGTH
                        + FLAG_LENGTH
                        + CHUNK_ID_LENGTH
                        + CHECKSUM_LENGTH;

        /**
         * Lifecycle flags: INIT (1) is set by createHeader, DATA_VALID (2) is counted by
         * getDataAvailableChunkCount, and DELETED (3) is set by setChunkDelete.
         */
        public static int CHUNK_FLAG_INIT = 1;
        public static int CHUNK_FLAG_DATA_VALID = 2;
        public static int CHUNK_FLAG_DELETED = 3;

        /**
         * The checksum must be exactly 8 bytes; anything else throws IllegalArgumentException and
         * names the chunk id.
         */
        public static byte[] createHeader(int dataLength, long dataOffset, long chunkId, byte[] checksum) {
            Preconditions.checkArgument(checksum.length == CHECKSUM_LENGTH, "The id:[%s] checksum length should be:[%s]", chunkId, CHECKSUM_LENGTH);
            byte[] array = new byte[HEADER_LENGTH];
            ByteBuffer data = ByteBuffer.wrap(array);
            data.putInt(DATA_LENGTH_OFFSET, dataLength);
            data.putLong(DATA_OFFSET_OFFSET, dataOffset);
            data.putInt(FLAG_OFFSET, CHUNK_FLAG_INIT);
            data.putLong(CHUNK_ID_OFFSET, chunkId);
            // Put the checksum
            int p = data.position();
            data.position(CHECKSUM_OFFSET);
            data.put(checksum);
            data.position(p);
            return array;
        }

        /**
         * Entry i's length is at byte i*32; for index 2 that is byte 64.
         */
        public static int getDataLength(ByteBuffer buffer, int index) {
            check(buffer, index);
            return buffer.getInt(index * HEADER_LENGTH + DATA_LENGTH_OFFSET);
        }

        /**
         * Checks the buffer limit, not the chunk count: index 2 needs a limit of at least 96.
         * Without this check a bad index would fail with the buffer's own index error.
         */
        private static void check(ByteBuffer buffer, int index) {
            Preconditions.checkArgument(
                    buffer.limit() >= (index + 1) * HEADER_LENGTH, "buffer limit:[%s] less than:[%s]",
                    buffer.limit(), (index + 1) * HEADER_LENGTH
            );
        }

        public static int getFlag(ByteBuffer buffer, int index) {
            check(buffer, index);
            return buffer.getInt(index * HEADER_LENGTH + FLAG_OFFSET);
        }

        public static long getId(ByteBuffer buffer, int index) {
            check(buffer, index);
            return buffer.getLong(index * HEADER_LENGTH + CHUNK_ID_OFFSET);
        }

        public static void setFlag(ByteBuffer buffer, int index, int value) {
            check(buffer, index);
            buffer.putInt(index * HEADER_LENGTH + FLAG_OFFSET, value);
        }

        public static long getOffset(ByteBuffer buffer, int index) {
            check(buffer, index);
            return buffer.getLong(index * HEADER_LENGTH + DATA_OFFSET_OFFSET);
        }

        /**
         * Returns a new copy of the entry's 8 checksum bytes, read with absolute gets so the
         * buffer position is not moved.
         */
        public static byte[] getCheckSum(ByteBuffer buffer, int index) {
            check(buffer, index);
            byte[] checksum = new byte[CHECKSUM_LENGTH];
            for (int i = 0; i < CHECKSUM_LENGTH; i++) {
                checksum[i] = buffer.get(index * HEADER_LENGTH + CHECKSUM_OFFSET + i);
            }
            return checksum;
        }

    }

}
