package com.lorbenex.polars.utils;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * An immutable byte array usable as a map key: equal when the contents are equal.
 */
public final class Bytes {

    private final byte[] data;
    private final int hashCode;

    public Bytes(byte[] data) {
        this.data = data;
        this.hashCode = Arrays.hashCode(data);
    }

    public byte[] getData() {
        return data;
    }

    /**
     * A read-only buffer over the bytes, positioned at the first one.
     */
    public ByteBuffer getBuffer() {
        return ByteBuffer.wrap(data).asReadOnlyBuffer();
    }

    /**
     * The eight bytes of the value, most significant first.
     */
    public static byte[] longToByteArray(long value) {
        byte[] result = new byte[8];
        for (int i = 7; i >= 0; i--) {
            result[i] = (byte) value;
            value >>>= 8;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Bytes)) {
            return false;
        }
        Bytes other = (Bytes) o;
        return hashCode == other.hashCode && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public String toString() {
        return "Bytes{" + Arrays.toString(data) + "}";
    }
}
