/*
 * Appends serialized blocks and returns each block's id; the two-argument form lets callers reuse
 * one buffer and one CRC32 across calls.
 */
package com.lorbenex.polars.spi.data.sink;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.tools.Pair;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.CRC32;

public interface BlockWriter extends Closeable {
    long appendBlock(Block block, Pair<ByteArrayOutputStream, CRC32> byteArrayOutputStreamCRC32Pair) throws IOException;

    long appendBlock(Block block) throws IOException;
}
