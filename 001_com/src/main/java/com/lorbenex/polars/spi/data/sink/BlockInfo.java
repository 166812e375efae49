/*
 * Records where one block sits in the file: its id, byte offset, length as stored and length
 * before compression, plus a checksum.
 */
package com.lorbenex.polars.spi.data.sink;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockInfo {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockInfo.class);


    private final long blockId;
    private final long offset;
    private final long length;
    /**
     * Size of the serialized block before compression; the reader passes it to decompression as
     * the expected size.
     */
    private final long originalLength;
    /**
     * CRC32 of the uncompressed serialized bytes, encoded by EncodingUtils.toBytes; the reader
     * recomputes it and compares.
     */
    private final byte[] checksum;

    private BlockInfo(long blockId, long offset, long length,long originalLength, byte[] checksum) {
        this.blockId = blockId;
        this.offset = offset;
        this.length = length;
        this.originalLength=originalLength;
        this.checksum = checksum;
    }

    public static BlockInfo create(long blockId, long offset, long length, long originalLength,byte[] checksum) {
        return new BlockInfo(blockId, offset, length,originalLength, checksum);
    }

    public long getBlockId() {
        return blockId;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public long getOriginalLength() {
        return originalLength;
    }

    public byte[] getChecksum() {
        return checksum;
    }
}
