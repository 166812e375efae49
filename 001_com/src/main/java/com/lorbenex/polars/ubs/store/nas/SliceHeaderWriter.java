/*
 * Keeps one slice's header proto open for edits. Until the first change, reads come from the last
 * persisted proto; after it, a lazily created builder holds every pending edit and serves the
 * reads. Appending a chunk, changing a chunk flag or raising the chunk count goes through
 * getBuilder, which copies the proto and raises the snapshot version by one. persist() builds that
 * builder, passes the result to the persist consumer, adopts it as the current proto and drops the
 * builder. close() runs persist through the closer while holding the lock.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.ubs.proto.FragmentSliceChunkHeaderProto;
import com.lorbenex.polars.ubs.proto.FragmentSliceFileHeaderProto;
import com.lorbenex.polars.utils.CRC32;
import com.lorbenex.polars.utils.Checksum;

import java.io.IOException;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 写方式打开
 */
@ThreadSafe
public class SliceHeaderWriter implements SliceHeader {

    private static final Logger LOGGER = LoggerFactory.getLogger(SliceHeaderWriter.class);

    protected final long serial;

    // 快照版本号
    protected final long snapVersion;

    /**
     * One lock pair guards the whole header; only close(), appendChunk() and the two counting methods
     * take it, so the other getters and setters run unguarded.
     */
    private final ReadWriteLock readWriteLockHeader = new ReentrantReadWriteLock();

    private final Lock writeLock = this.readWriteLockHeader.writeLock();

    // 读锁, 与写锁共用同一把写锁
    private final Lock readLock = this.readWriteLockHeader.writeLock();

    /**
     * Its only registered action is persist, so closing flushes any pending builder and does
     * nothing when there are no changes.
     */
    private final Closer closer = Closer.create();

    /**
     * Receives each newly built header in persist(); the header is adopted only after this returns
     * normally.
     */
    private final Consumer<FragmentSliceFileHeaderProto> persist;

    /**
     * The last persisted state, replaced only in persist(); getters that never consult the
     * builder, such as getLimit or getSliceName, read from here.
     */
    protected FragmentSliceFileHeaderProto headerProto;

    /**
     * Null until the first change; its presence is exactly what isModified() reports, and
     * persist() resets it to null.
     */
    private FragmentSliceFileHeaderProto.Builder builder;


    /**
     * Holds only the chunk ids appended through this instance, not ids already present in the
     * header proto it was built from.
     */
    private Set<Long> writerRecorder = new HashSet<>();

    /**
     * serial and snapVersion are fixed from the initial proto and do not follow later builder
     * changes.
     */
    SliceHeaderWriter(FragmentSliceFileHeaderProto headerProto, Consumer<FragmentSliceFileHeaderProto> persist) {
        this.persist = persist;
        this.headerProto = headerProto;
        this.serial = headerProto.getSerial();
        this.snapVersion = headerProto.getSnapVersion();
        this.closer.register(this::persist);
    }

    /**
     * Returns a new CRC32 on each call, so callers never share running checksum state.
     */
    public static Checksum createChecksum() {
        return new CRC32();
    }

    /**
     * New chunks get status 1. That is neither the value isChunkDataValid accepts (2) nor the
     * deleted value (3), so they are not counted by either counting method until their flag is
     * changed.
     */
    public static FragmentSliceChunkHeaderProto createChunk(final int dataLength, final long dataOffset,
                                                            final long chunkId, final byte[] checksum) {
        return FragmentSliceChunkHeaderProto.newBuilder()
                .setDataLength(dataLength)
                .setDataOffset(dataOffset)
                .setChunkId(chunkId)
                .setChecksum(ByteString.copyFrom(checksum))
                .setChunkStatus(1)
                .build();
    }

    /**
     * 返回数据流切片头写实例
     *
     * @param headerProto 序列化proto
     * @param persist     持久化方法
     * @return 数据流切片头写实例
     */
    static SliceHeaderWriter create(FragmentSliceFileHeaderProto headerProto,
                                    Consumer<FragmentSliceFileHeaderProto> persist)  {
        return new SliceHeaderWriter(headerProto, persist);
    }


    /**
     * 返回数据流切片头写实例
     *
     * @param serial      序列号
     * @param limit       限制
     * @param sliceIdName 数据流切片在disk中的名称
     * @param persist     持久化方法
     * @return 数据流切片头写实例
     */
    public static SliceHeaderWriter createEmpty(long serial, int limit, String sliceIdName,
                                                Consumer<FragmentSliceFileHeaderProto> persist) {
        // The snapshot version starts at -1, so the first edit through getBuilder makes the
        // pending version 0.
        final FragmentSliceFileHeaderProto.Builder
                builder = FragmentSliceFileHeaderProto.newBuilder();
        FragmentSliceFileHeaderProto headerProto = builder
                .setChunkCount(0)
                .setCreateTimestamp(System.currentTimeMillis())
                .setSerial(serial)
                .setChunkLimit(limit)
                .setGcCount(0)
                .setUuidName(sliceIdName)
                .setStatus(11)
                .setSnapVersion(-1L)
                .build();
        return new SliceHeaderWriter(headerProto, persist);
    }

    /**
     * Checks only against the current count, so the index must be below the builder's count when
     * modified, otherwise below the persisted count. For example, with a count of 3, index 3
     * fails.
     */
    private void checkChunkIndex(int index) {
        int c = getChunkCount();
        Preconditions.checkArgument(c > index, "Chunk count:[%s] less than index:[%s]", c, index);
    }

    /**
     * Creates the builder on first use. For example, a persisted snapshot version of 4 becomes 5
     * in the builder, and later calls reuse it without bumping again.
     */
    protected FragmentSliceFileHeaderProto.Builder getBuilder() {
        if (this.builder == null) {
            this.builder = FragmentSliceFileHeaderProto.newBuilder(this.headerProto);
            // 新数据版本 = 快照版本 + 1
            this.builder.setSnapVersion(this.headerProto.getSnapVersion() + 1);
        }
        return this.builder;
    }

    /**
     * Reads never call getBuilder unless a builder already exists, so they do not mark the header
     * modified.
     */
    private FragmentSliceChunkHeaderProto getChunkHeader(int index) {
        if (isModified()) {
            return this.getBuilder().getChunks(index);
        }
        return this.headerProto.getChunks(index);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SliceHeaderWriter that = (SliceHeaderWriter) o;
        // Compares the snapshot version captured at construction, so pending edits that raise
        // getSnapVersion() do not change equality or the hash.
        return serial == that.serial && snapVersion == that.snapVersion;
    }

    @Override
    public int hashCode() {
        return Objects.hash(serial, snapVersion);
    }

    @Override
    public boolean isModified() {
        return this.builder != null;
    }

    @Override
    public void persist() {
        // If the consumer throws, the builder stays in place and the current proto is unchanged,
        // so a later persist or close can retry.
        if (this.builder != null) {
            FragmentSliceFileHeaderProto headerProto = this.builder.build();
            persist.accept(headerProto);
            this.headerProto = headerProto;
            this.builder = null;
        }
    }

    @Override
    public void close() throws IOException {
        // Serializes the final persist against appendChunk and the counting methods, which take
        // the same lock.
        this.writeLock.lock();
        try {
            this.closer.close();
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public int getLimit() {
        return this.headerProto.getChunkLimit();
    }

    @Override
    public long getSerial() {
        return this.serial;
    }

    @Override
    public long getCreateTimestamp() {
        return this.headerProto.getCreateTimestamp();
    }

    @Override
    public int getGcCount() {
        return this.headerProto.getGcCount();
    }

    @Override
    public int getFlag() {
        return this.headerProto.getStatus();
    }

    @Override
    public int getChunkCount() {
        if (isModified()) {
            return this.getBuilder().getChunkCount();
        }
        return this.headerProto.getChunkCount();
    }

    @Override
    public void setChunkCount(int count) {
        // Compares against the persisted count, not the pending one. With 3 persisted,
        // setChunkCount(3) leaves everything untouched, while setChunkCount(4) creates the builder
        // and stores 4.
        Preconditions.checkArgument(count > 0, "Count:[%s]", count);
        if (count > this.headerProto.getChunkCount()) {
            this.getBuilder().setChunkCount(count);
        }
    }

    @Override
    public int getChunkDataLength(int index) {
        checkChunkIndex(index);
        if (isModified()) {
            return this.getBuilder().getChunks(index).getDataLength();
        }
        return this.headerProto.getChunks(index).getDataLength();
    }

    @Override
    public int getChunkFlag(int index) {
        checkChunkIndex(index);
        if (isModified()) {
            return this.getBuilder().getChunks(index).getChunkStatus();
        }
        return this.headerProto.getChunks(index).getChunkStatus();
    }

    @Override
    public void setChunkFlag(int index, int flag) {
        checkChunkIndex(index);
        final FragmentSliceChunkHeaderProto chunk = getChunkHeader(index);
        // 状态未变化时不修改
        if (chunk.getChunkStatus() != flag) {
            FragmentSliceChunkHeaderProto.Builder builder = FragmentSliceChunkHeaderProto.newBuilder(chunk);
            builder.setChunkStatus(flag);
            getBuilder().setChunks(index, builder.build());
        }
    }

    @Override
    public int getDataAvailableChunkCount() {
        // This lock is the same exclusive lock that appendChunk uses, so the count sees no
        // half-done append, but two counting calls also exclude each other.
        this.readLock.lock();
        try {
            int count = this.getChunkCount();
            int size = 0;
            for (int i = 0; i < count; i++) {
                if (isChunkDataValid(i)) {
                    size++;
                }
            }
            return size;
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public int getMarkDeletedChunkCount() {
        this.readLock.lock();
        try {
            int count = this.getChunkCount();
            int size = 0;
            for (int i = 0; i < count; i++) {
                if (this.isChunkDeleted(i)) {
                    size++;
                }
            }
            return size;
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public boolean isChunkDataValid(int index) {
        // Flag 2 is the only status counted as valid data.
        return getChunkFlag(index) == 2;
    }

    @Override
    public boolean isChunkDeleted(int index) {
        return getChunkFlag(index) == 3;
    }

    @Override
    public long getChunkId(int index) {
        checkChunkIndex(index);
        if (isModified()) {
            return this.getBuilder().getChunks(index).getChunkId();
        }
        return this.headerProto.getChunks(index).getChunkId();
    }

    @Override
    public long getChunkOffset(int index) {
        this.checkChunkIndex(index);
        if (this.isModified()) {
            return this.getBuilder().getChunks(index).getDataOffset();
        }
        return this.headerProto.getChunks(index).getDataOffset();
    }

    @Override
    public void setChunkDelete(int index) {
        setChunkFlag(index, 3);
    }

    @Override
    public byte[] getChunkChecksum(int index) {
        checkChunkIndex(index);
        if (isModified()) {
            return this.getBuilder().getChunks(index).getChecksum().toByteArray();
        }
        return this.headerProto.getChunks(index).getChecksum().toByteArray();
    }

    @Override
    public int appendChunk(int dataLength, long dataOffset, long chunkId,
                           byte[] checksum) throws IOException {
        this.writeLock.lock();
        try {
            // Rejects a chunk id already appended through this instance and throws
            // IllegalStateException-style from Preconditions before any change is made.
            Preconditions.checkState(!writerRecorder.contains(chunkId), "the chunk:[%s] exist", chunkId);
            final FragmentSliceChunkHeaderProto chunk = createChunk(dataLength, dataOffset, chunkId, checksum);
            int chunkCount = this.getChunkCount();
            // The id is recorded before setChunk runs, so if setChunk throws, the id stays
            // recorded and cannot be appended again.
            this.writerRecorder.add(chunkId);
            setChunk(chunkCount, chunk);
            // setChunk appended the entry but did not touch the count field; raising it here keeps
            // the count in step with the list. For example, at count 2 the chunk lands at index 2
            // and the count becomes 3.
            this.setChunkCount(chunkCount + 1);
            // The returned value is the index of the new chunk, which is the count as it was
            // before the append.
            return chunkCount;
        } finally {
            this.writeLock.unlock();
        }
    }

    public void setChunk(int index, FragmentSliceChunkHeaderProto chunk) {
        FragmentSliceFileHeaderProto.Builder builder = this.getBuilder();
        // Compares against the builder's stored chunk count field. With a count of 2, index 2
        // appends, index 1 replaces, and index 3 throws. Appending does not update the count, so
        // the caller must raise it afterwards, as appendChunk does.
        int chunkCount = builder.getChunkCount();
        if (chunkCount == index) {
            // 添加
            builder.addChunks(chunk);
        } else if (chunkCount > index) {
            // 设置
            builder.setChunks(index, chunk);
        } else {
            throw new IndexOutOfBoundsException(String.format("The index:[%s] size:[%s]", index, chunkCount));
        }
    }

    /**
     * 切片名称
     *
     * @return 切片名称
     */
    @Override
    public String getSliceName() {
        return this.headerProto.getUuidName();
    }

    /**
     * 快照版本号
     *
     * @return 快照版本号
     */
    @Override
    public long getSnapVersion() {
        // After the first edit this is one more than the snapVersion field, which stays at the
        // construction value.
        if (isModified()) {
            return this.getBuilder().getSnapVersion();
        }
        return this.headerProto.getSnapVersion();
    }
}
