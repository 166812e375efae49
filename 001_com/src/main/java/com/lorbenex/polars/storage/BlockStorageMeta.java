/*
 * Holds a block's id, its checksum bytes and optional per-column statistics, and reads and writes
 * them on the extended data streams. Three static readers handle three layouts: the first two read
 * id, checksum and three length-prefixed arrays that are dropped, and only the second then reads
 * statistics. deserialize3 reads the same field order that serialize writes. Nothing read tells
 * the layouts apart, so the caller must choose the reader that matches how the bytes were written.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.column.statistics.StatisticsSerde;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * @description: block 的元数据：用于校验数据完整和 block 的提名
 */
public class BlockStorageMeta {

    /**
     * Sole field used by equals and hashCode.
     */
    private final long blockId;
    private final byte[] checksum;
    /**
     * Stays null when the two-argument constructor is used.
     */
    @Nullable
    private final com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics[] columnStatistics;

    public BlockStorageMeta(long blockId, byte[] checksum) {
        this(blockId, checksum, null);
    }

    public BlockStorageMeta(long blockId, byte[] checksum, @Nullable ColumnStatistics[] columnStatistics) {
        this.blockId = blockId;
        this.checksum = checksum;
        this.columnStatistics = columnStatistics;
    }

    // 读取旧格式：跳过 offsets、lengths、columnSerialPositions，不含统计信息
    public static BlockStorageMeta deserialize(ExtendedDataInputStream input) throws IOException {
        // The three arrays below are read only to move the stream past them, and their values are
        // discarded.
        long blockId = input.readVLong();
        byte[] checksum = input.readArray();
        // Each section is a vint count followed by that many values, e.g. count 2 then two vlongs.
        int l = input.readVInt();
        long[] offsets = new long[l];
        for (int i = 0; i < l; i++) {
            offsets[i] = input.readVLong();
        }
        l = input.readVInt();
        int[] lengths = new int[l];
        for (int i = 0; i < l; i++) {
            lengths[i] = input.readVInt();
        }
        l = input.readVInt();
        int[] columnSerialPositions = new int[l];
        for (int i = 0; i < l; i++) {
            columnSerialPositions[i] = input.readVInt();
        }
        // Returns an empty array rather than null, so this layout yields zero statistics.
        return new BlockStorageMeta(blockId, checksum, new ColumnStatistics[0]);
    }

    public static BlockStorageMeta deserialize2(ExtendedDataInputStream input) throws IOException {
        long blockId = input.readVLong();
        byte[] checksum = input.readArray();
        int l = input.readVInt();
        long[] offsets = new long[l];
        for (int i = 0; i < l; i++) {
            offsets[i] = input.readVLong();
        }
        l = input.readVInt();
        int[] lengths = new int[l];
        for (int i = 0; i < l; i++) {
            lengths[i] = input.readVInt();
        }
        l = input.readVInt();
        int[] columnSerialPositions = new int[l];
        for (int i = 0; i < l; i++) {
            columnSerialPositions[i] = input.readVInt();
        }
        // The statistics section follows the three skipped arrays.
        l = input.readVInt();
        ColumnStatistics[] columnStatistics = new ColumnStatistics[l];
        for (int i = 0; i < l; i++) {
            columnStatistics[i] = StatisticsSerde.deserializeColumnStatistics(input);
        }
        return new BlockStorageMeta(blockId, checksum, columnStatistics);
    }

    public static BlockStorageMeta deserialize3(ExtendedDataInputStream input) throws IOException {

        long blockId = input.readVLong();
        byte[] checksum = input.readArray();

        // A count of 0 gives an empty array, so a meta serialized with null statistics comes back
        // with an empty array, not null.
        int l = input.readVInt();
        ColumnStatistics[] columnStatistics = new ColumnStatistics[l];
        for (int i = 0; i < l; i++) {
            columnStatistics[i] = StatisticsSerde.deserializeColumnStatistics(input);
        }
        return new BlockStorageMeta(blockId, checksum, columnStatistics);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BlockStorageMeta that = (BlockStorageMeta) o;
        // Checksum and statistics are ignored, so two metas with id 7 but different checksums are
        // equal and share a hash.
        return blockId == that.blockId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(blockId);
    }

    /**
     * Writes id, checksum and statistics in that order, without the offset, length and position
     * arrays that the first two readers expect.
     */
    public void serialize(ExtendedDataOutputStream output) throws IOException {
        output.writeVLong(blockId);
        output.writeArray(checksum);
        // Null statistics are written as a count of 0.
        if (columnStatistics == null) {
            output.writeVInt(0);
        } else {
            output.writeVInt(columnStatistics.length);
            for (int i = 0; i < columnStatistics.length; i++) {
                StatisticsSerde.serialize(columnStatistics[i], output);
            }
        }
    }

    public long getBlockId() {
        return blockId;
    }

    public byte[] getChecksum() {
        return checksum;
    }

    @Override
    public String toString() {
        // The output omits column statistics.
        final StringBuffer sb = new StringBuffer("BlockStorageMeta{");
        sb.append("blockId=").append(blockId);
        sb.append(", checksum=");
        if (checksum == null) {
            sb.append("null");
        } else {
            sb.append('[');
            for (int i = 0; i < checksum.length; i++) {
                // Bytes print as signed decimals, e.g. [1, -2].
                sb.append(i == 0 ? "" : ", ").append(checksum[i]);
            }
            sb.append(']');
        }
        sb.append('}');
        return sb.toString();
    }
}
