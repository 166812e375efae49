/*
 * Wraps a byte array so hash maps and sets match keys by content rather than by array identity.
 */
package com.solberix.spider.filter.hungry;

import java.util.Arrays;

/**
 * Byte array usable as a hash key: equal when the contents are equal.
 */
public class ByteArrayKey {

    private final byte[] bytes;

    private final int hash;

    public ByteArrayKey(byte[] bytes) {
        this.bytes = bytes;
        // Hashed once here and kept, so the wrapped array must not change after the key is built.
        this.hash = Arrays.hashCode(bytes);
    }

    public static ByteArrayKey create(byte[] bytes) {
        return new ByteArrayKey(bytes);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof ByteArrayKey && Arrays.equals(bytes, ((ByteArrayKey) o).bytes);
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
