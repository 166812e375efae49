/*
 * Accumulates bytes in one growable heap array: each append path ends in grow, which ensures
 * capacity, and then writes at index length. Strings are UTF-8 encoded first, and UTF8String
 * values are copied from their base and address, on-heap or off-heap. build wraps the first length
 * bytes as a UTF8String.
 */
package com.lorbenex.polars.spi.data.utils;

import com.lorbenex.polars.spi.data.UTF8String;

import java.util.Arrays;

/**
 * Builds a UTF8String by appending strings and raw bytes to a growing byte array.
 */
public class UTF8StringBuilder {
    private static final int DEFAULT_CAPACITY = 16;

    private byte[] buffer;
    private int length;

    public UTF8StringBuilder() {
        this(DEFAULT_CAPACITY);
    }

    public UTF8StringBuilder(int initialCapacity) {
        // A requested capacity below 1, including a negative one, becomes 1.
        this.buffer = new byte[Math.max(initialCapacity, 1)];
    }

    private void grow(int additional) {
        int required = length + additional;
        // Grows to the larger of the needed size and double the current size: with 10 bytes in a
        // 16-byte buffer, appending 10 more gives 32, and appending 40 to an empty 16-byte buffer
        // gives 40.
        if (required > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(required, buffer.length * 2));
        }
    }

    public UTF8StringBuilder append(UTF8String value) {
        return appendBytes(value.getBase(), value.getAddress(), value.getLength());
    }

    public UTF8StringBuilder append(String value) {
        return append(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public UTF8StringBuilder append(byte[] bytes) {
        return appendBytes(bytes, Platform.BYTE_ARRAY_OFFSET, bytes.length);
    }

    public UTF8StringBuilder appendBytes(byte[] bytes) {
        return append(bytes);
    }

    public UTF8StringBuilder appendByte(byte value) {
        grow(1);
        buffer[length++] = value;
        return this;
    }

    /**
     * length bytes at base + address (base null for off-heap memory).
     */
    public UTF8StringBuilder appendBytes(Object base, long address, int count) {
        grow(count);
        Platform.copyMemory(base, address, buffer, (long) Platform.BYTE_ARRAY_OFFSET + length, count);
        length += count;
        return this;
    }

    public int getLength() {
        return length;
    }

    /**
     * Bytes appended so far, as getLength.
     */
    public int totalSize() {
        return length;
    }

    public UTF8String build() {
        return UTF8String.fromBytes(buffer, 0, length);
    }
}
