package com.lorbenex.polars.ubs;

import com.lorbenex.polars.spi.data.column.DataColumn;

import java.io.Closeable;
import java.io.IOException;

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
     * Writes the serialized column as the chunk blockId.
     */
    default void write(long blockId, DataColumn dataColumn) throws IOException {
        write(blockId, serialize(dataColumn));
    }
}
