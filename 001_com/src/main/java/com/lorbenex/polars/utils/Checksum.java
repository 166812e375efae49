package com.lorbenex.polars.utils;

import java.nio.ByteBuffer;

/**
 * A running checksum over bytes; getValue returns it as bytes.
 */
public interface Checksum {

    void update(int b);

    void update(byte[] b, int off, int len);

    /**
     * The remaining bytes of the buffer; its position is left unchanged.
     */
    void update(ByteBuffer byteBuffer);

    byte[] getValue();

    void reset();
}
