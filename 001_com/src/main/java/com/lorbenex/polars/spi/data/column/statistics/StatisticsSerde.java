/*
 * Writes table and column statistics as a frame of a start marker byte, a length-delimited
 * protobuf message and an end marker byte, and reads them back, checking both markers. Column
 * statistics wrap the bytes from the subclass's own encode() together with a kind and VERSION; on
 * reading, the kind selects a supplier that builds an empty instance, which reset() then fills
 * from those bytes. Column reads also accept an older layout with no start marker, where the first
 * byte begins a varint type tag. Table reads copy only the row count and size, and do not compare
 * the version.
 */
package com.lorbenex.polars.spi.data.column.statistics;

import com.lorbenex.polars.data.column.DeprecatedStatistics;
import com.lorbenex.polars.data.column.statistics.ProtoStatistics;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class StatisticsSerde {

    /**
     * Written into every message; column reads reject any other value with
     * StatisticVersionException, while table reads never look at it.
     */
    private static final int VERSION = 20211213;

    /**
     * Both markers fit in one byte, so output.write(int) emits exactly this value and
     * input.read(), which returns 0..255, can be compared with it directly.
     */
    public static final int MAGIC_START = 0xBD;
    public static final int MAGIC_END = 0xBE;

    /**
     * protobuf
     *
     * @param statistics 表格统计信息
     * @param output     输出流
     */
    public static void serialize(TableStatistics statistics, OutputStream output) throws IOException {
        Objects.requireNonNull(statistics, "statistics is null");
        Objects.requireNonNull(output, "output is null");
        // The write order of start marker, delimited message and end marker must match the read
        // order in deserializeTableStatistics.
        output.write(MAGIC_START);
        ProtoStatistics.TableStatistics.newBuilder()
                .setVersion(VERSION)
                .setRowsCount(statistics.getRowsCount())
                .setTableSize(statistics.getTableSize())
                .build()
                .writeDelimitedTo(output);
        output.write(MAGIC_END);
    }

    public static void serialize(ColumnStatistics statistics, OutputStream output) throws IOException {
        Objects.requireNonNull(statistics, "statistics is null");
        Objects.requireNonNull(output, "output is null");
        output.write(MAGIC_START);
        // The kind is stored beside the encoded bytes so the reader can choose the concrete
        // subclass before decoding them.
        com.lorbenex.polars.data.column.statistics.ProtoStatistics.StatisticsWrap.newBuilder()
                .setVersion(VERSION)
                .setKind(ProtoConverter.convert(statistics.getKind()))
                .setStatistics(ByteString.copyFrom(statistics.encode())).build().writeDelimitedTo(output);
        output.write(MAGIC_END);
        output.flush();
    }

    /**
     * 读取变长 int, 最多 5 个字节
     */
    protected static int readVInt(byte first, InputStream input) throws IOException {
        byte b = first;
        // Each byte carries 7 payload bits, low group first, and its high bit says another byte
        // follows; e.g. 0x96 then 0x01 gives 0x16 | (1 << 7) = 150. A fifth byte is shifted by 28,
        // so only its low 4 bits land in the int.
        int i = b & 0x7F;
        if ((b & 0x80) != 0) {
            b = (byte) input.read();
            i |= (b & 0x7F) << 7;
            if ((b & 0x80) != 0) {
                b = (byte) input.read();
                i |= (b & 0x7F) << 14;
                if ((b & 0x80) != 0) {
                    b = (byte) input.read();
                    i |= (b & 0x7F) << 21;
                    if ((b & 0x80) != 0) {
                        b = (byte) input.read();
                        i |= (b & 0x7F) << 28;
                    }
                }
            }
        }
        return i;
    }

    /**
     * 校验首尾标记, protobuf 转换成目标类
     */
    public static TableStatistics deserializeTableStatistics(InputStream input) throws IOException, StatisticVersionException {
        // read() returns -1 at end of stream, so empty input fails this check with
        // IllegalStateException.
        int magic = input.read();
        if (magic != MAGIC_START) {
            throw new IllegalStateException("MAGIC_START 校验失败");
        }

        ProtoStatistics.TableStatistics statistics = ProtoStatistics.TableStatistics.parseDelimitedFrom(input);
        if (input.read() != MAGIC_END) {
            throw new IllegalStateException("MAGIC_END 校验失败");
        }

        TableStatisticImpl statisticsImpl = new TableStatisticImpl();
        statisticsImpl.reset(statistics);
        return statisticsImpl;
    }

    public static ColumnStatistics deserializeColumnStatistics(InputStream input) throws IOException, StatisticVersionException {
        // The first byte decides the layout: MAGIC_START means the current framed format, anything
        // else is read as the older one.
        int magic = input.read();
        if (magic != MAGIC_START) {
            // 旧版本
            DeprecatedStatistics.Type type = DeprecatedStatistics.Type.forNumber(readVInt((byte) magic, input));
            switch (type) {
                case NOPE:
                    // The NOPE type must be followed by a varint equal to 0 and yields a
                    // NoneStatistics; any other value throws.
                    int trailingVarint = readVInt((byte) input.read(), input);
                    if (trailingVarint != 0) {
                        throw new IllegalStateException();
                    }
                    return new NoneStatistics();
                // Every other older type ends with UnsupportedOperationException.
                default:
                    throw new UnsupportedOperationException("TODO:" + type.name());
            }
        }

        // Here magic equals MAGIC_START, because the older-layout branch either returns or throws.
        Preconditions.checkState(magic == MAGIC_START, "MAGIC_START 校验失败");

        com.lorbenex.polars.data.column.statistics.ProtoStatistics.StatisticsWrap statisticsProto = com.lorbenex.polars.data.column.statistics.ProtoStatistics.StatisticsWrap.parseDelimitedFrom(input);
        // The version is checked before the kind is looked up, so a message with another version
        // is never decoded.
        if (statisticsProto.getVersion() != VERSION) {
            throw new StatisticVersionException("statistics version error: " + statisticsProto.getVersion());
        }
        com.lorbenex.polars.data.column.statistics.ProtoStatistics.StatisticsKind kindProto = statisticsProto.getKind();
        ColumnStatistics.Kind type = ProtoConverter.convert(kindProto);
        // The supplier gives a fresh instance, and reset decodes the subclass bytes that encode()
        // produced.
        ColumnStatistics statistics = type.supplier.get();
        statistics.reset(statisticsProto.getStatistics().toByteArray());

        // The end marker is read only after reset, so a broken payload fails inside reset before
        // the marker is examined.
        if (input.read() != MAGIC_END) {
            throw new IllegalStateException("MAGIC_END 校验失败");
        }

        return statistics;
    }

}
