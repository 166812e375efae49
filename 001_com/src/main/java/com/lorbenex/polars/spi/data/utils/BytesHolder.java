/*
 * Wraps a byte array as a value with content-based equality, usable as a hash key, and reports the
 * array length as its retained size. The hash is computed once at construction from Hash64 with
 * the default seed, truncated to int.
 */
package com.lorbenex.polars.spi.data.utils;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.tools.Hash64;

public class BytesHolder implements KnownSize {
    private byte[] data;
    private int hashCode;

    private BytesHolder(byte[] data) {
        this.data = data;
        this.hashCode = (int) Hash64.hashDefaultSeed(data, data.length);
    }

    private BytesHolder() {
    }

    public static BytesHolder createAndHash(byte[] data) {
        return new BytesHolder(data);
    }

    public static BytesHolder createEmpty() {
        return new BytesHolder(new byte[0]);
    }

    /**
     * Skips hashing, so hashCode() returns 0 for this holder.
     */
    public static BytesHolder createNoHash(byte[] data) {
        BytesHolder bytesHolder = new BytesHolder();
        bytesHolder.data = data;
        return bytesHolder;
    }

    @Override
    public long getRetainedSize() {
        return data.length;
    }

    private void hash0() {
        this.hashCode = (int) Hash64.hashDefaultSeed(data, data.length);
    }

    /**
     * Returns the held array itself; changing its contents changes equality without updating the
     * stored hash.
     */
    public byte[] getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BytesHolder that = (BytesHolder) o;
        return Utils.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        return hashCode;
    }
}
