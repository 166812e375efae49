/*
 * Byte-array stream that can also bulk-copy its bytes into int or long arrays, moving its read
 * position forward past what it copied.
 */
package com.lorbenex.polars.spi.data.column.tools;

import com.lorbenex.polars.spi.data.utils.Platform;

import java.io.ByteArrayInputStream;

public class ReaderByteArrayInputStream extends ByteArrayInputStream {

    public ReaderByteArrayInputStream(byte[] buf, int offset, int length) {
        super(buf, offset, length);
    }

    /**
     * Copies data.length * 4 bytes from the current position straight into data's memory and
     * returns the bytes consumed, not the ints. For example, int[3] needs 12 bytes; if fewer
     * remain, it throws and pos is unchanged.
     */
    public int read(int[] data) {
        int len = data.length * 4;
        if (len > available()) {
            throw new IndexOutOfBoundsException();
        } else {
            Platform.copyMemoryNonOverlap(buf, Platform.BYTE_ARRAY_OFFSET + pos, data, Platform.INT_ARRAY_OFFSET, len);
            pos += len;
            return len;
        }
    }

    /**
     * Same as the int version with 8 bytes per element; long[2] consumes 16 bytes.
     */
    public int read(long[] data) {
        int len = data.length * 8;
        if (len > available()) {
            throw new IndexOutOfBoundsException();
        } else {
            Platform.copyMemoryNonOverlap(buf, Platform.BYTE_ARRAY_OFFSET + pos, data, Platform.LONG_ARRAY_OFFSET, len);
            pos += len;
            return len;
        }
    }
}
