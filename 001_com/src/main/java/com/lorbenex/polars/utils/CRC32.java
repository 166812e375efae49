package com.lorbenex.polars.utils;

import java.nio.ByteBuffer;

/**
 * CRC-32 checksum; the value is the 8-byte big-endian form of the checksum (the
 * fixed checksum length of chunk and slice headers).
 */
public class CRC32 implements Checksum {
    private final java.util.zip.CRC32 crc = new java.util.zip.CRC32();

    @Override
    public void update(int b) {
        crc.update(b);
    }

    @Override
    public void update(byte[] b, int off, int len) {
        crc.update(b, off, len);
    }

    @Override
    public void update(ByteBuffer byteBuffer) {
        byteBuffer.mark();
        crc.update(byteBuffer);
        byteBuffer.reset();
    }

    @Override
    public byte[] getValue() {
        return ByteBuffer.allocate(Long.BYTES).putLong(crc.getValue()).array();
    }

    @Override
    public void reset() {
        crc.reset();
    }
}
