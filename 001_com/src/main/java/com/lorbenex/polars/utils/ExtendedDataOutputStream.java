package com.lorbenex.polars.utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A DataOutputStream that also writes variable-length integers (7 bits per byte, low bits first,
 * high bit set on every byte but the last) and length-prefixed byte arrays. Read back with
 * ExtendedDataInputStream.
 */
public class ExtendedDataOutputStream extends DataOutputStream {

    public ExtendedDataOutputStream(OutputStream out) {
        super(out);
    }

    public final void writeVInt(int i) throws IOException {
        while ((i & ~0x7F) != 0) {
            writeByte((i & 0x7F) | 0x80);
            i >>>= 7;
        }
        writeByte(i);
    }

    public final void writeVLong(long i) throws IOException {
        while ((i & ~0x7FL) != 0L) {
            writeByte((int) ((i & 0x7FL) | 0x80L));
            i >>>= 7;
        }
        writeByte((int) i);
    }

    /**
     * The length as a VInt, then the bytes.
     */
    public final void writeArray(byte[] data) throws IOException {
        writeVInt(data.length);
        write(data);
    }

    public final void writeArray(byte[] data, int offset, int length) throws IOException {
        writeVInt(length);
        write(data, offset, length);
    }
}
