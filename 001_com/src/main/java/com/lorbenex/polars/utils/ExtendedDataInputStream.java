/*
 * Decodes variable-length integers and length-prefixed byte arrays on top of DataInputStream. Each
 * encoded byte carries seven value bits, lowest group first, and a set high bit means another byte
 * follows. readArray reads a VInt count and then fills exactly that many bytes, and readBytes
 * wraps that array. The static readVLong decodes the same VLong format directly from a byte array
 * instead of the stream.
 */
package com.lorbenex.polars.utils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A DataInputStream that also reads what ExtendedDataOutputStream writes: variable-length
 * integers and length-prefixed byte arrays.
 */
public class ExtendedDataInputStream extends DataInputStream {

    public ExtendedDataInputStream(InputStream in) {
        super(in);
    }

    public final int readVInt() throws IOException {
        byte b = readByte();
        int i = b & 0x7F;
        for (int shift = 7; (b & 0x80) != 0; shift += 7) {
            // A VInt spans at most five bytes, at shifts 0 to 28, so a continuation bit on the
            // fifth byte is rejected.
            if (shift > 28) {
                throw new IOException("Invalid VInt");
            }
            b = readByte();
            i |= (b & 0x7F) << shift;
        }
        return i;
    }

    public final long readVLong() throws IOException {
        byte b = readByte();
        long i = b & 0x7FL;
        for (int shift = 7; (b & 0x80) != 0; shift += 7) {
            if (shift > 63) {
                throw new IOException("Invalid VLong");
            }
            b = readByte();
            i |= (b & 0x7FL) << shift;
        }
        return i;
    }

    /**
     * A VInt length, then that many bytes.
     */
    public final byte[] readArray() throws IOException {
        int length = readVInt();
        // A five-byte VInt can set the sign bit, so a negative count is refused before anything is
        // allocated.
        if (length < 0) {
            throw new IOException("Invalid array length " + length);
        }
        byte[] data = new byte[length];
        readFully(data);
        return data;
    }

    /**
     * The same encoding as readArray, wrapped in Bytes.
     */
    public final Bytes readBytes() throws IOException {
        return new Bytes(readArray());
    }

    /**
     * Decodes the VLong that starts at offset in data.
     */
    public static long readVLong(byte[] data, int offset) throws IOException {
        long i = 0;
        for (int shift = 0; ; shift += 7) {
            if (offset >= data.length) {
                throw new EOFException("VLong runs past the end of the data");
            }
            if (shift > 63) {
                throw new IOException("Invalid VLong");
            }
            byte b = data[offset++];
            // For example, bytes 0xAC 0x02 give 0x2C | (0x02 << 7) = 44 + 256 = 300, and decoding
            // stops at the second byte because its high bit is clear.
            i |= (b & 0x7FL) << shift;
            if ((b & 0x80) == 0) {
                return i;
            }
        }
    }
}
