package com.lorbenex.polars.ubs;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the column of one target of a unified block storage file, one chunk per block.
 */
public interface DataColumnWriter extends Closeable {

    /**
     * Writes data as the chunk blockId.
     */
    void write(long blockId, byte[] data) throws IOException;

    /**
     * Writes data as a new chunk and returns its id.
     */
    long write(byte[] data) throws IOException;

    /**
     * The name of the column written.
     */
    String targetName();

    byte[] serialize(DataColumn dataColumn);

    /**
     * Writes the serialized column as the chunk blockId, LZ4-compressed behind its 4-byte
     * uncompressed length (the layout the column readers of the file decompress).
     */
    default void write(long blockId, DataColumn dataColumn) throws IOException {
        byte[] serialized = serialize(dataColumn);
        byte[] compressed = Utils.compress(serialized);
        write(blockId, ByteBuffer.allocate(Integer.BYTES + compressed.length).putInt(serialized.length).put(compressed).array());
    }
}
