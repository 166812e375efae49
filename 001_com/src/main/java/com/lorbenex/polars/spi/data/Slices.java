/*
 * Builds Slice objects over byte, int and long arrays and over direct NIO buffers. An element
 * offset becomes a raw address by scaling it by element width and adding the array's base offset.
 * Array slices record the whole backing array in bytes as their retained size, not just the
 * covered range. ensureSize grows a slice by doubling its capacity and copying its bytes into a
 * new heap array.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.spi.data.utils.Platform;

import sun.nio.ch.DirectBuffer;

/**
 * Creates slices over arrays and buffers.
 */
public final class Slices {
    /**
     * A shared zero-length slice that allocate returns for capacity 0, so no empty array is made
     * per call.
     */
    public static final Slice EMPTY_SLICE = new Slice(new byte[0], Platform.BYTE_ARRAY_OFFSET, 0, 0);

    /**
     * A slice never grows beyond this many bytes.
     */
    private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

    private Slices() {
    }

    public static Slice allocate(int capacity) {
        // Zero yields the shared EMPTY_SLICE, and a write of any positive length to it fails the
        // bounds check.
        if (capacity == 0) {
            return EMPTY_SLICE;
        }
        return wrappedBuffer(new byte[capacity]);
    }

    /**
     * slice itself when it holds at least minWritableBytes, otherwise a larger copy of it.
     */
    public static Slice ensureSize(Slice slice, int minWritableBytes) {
        // A null slice gets a fresh allocation of exactly minWritableBytes.
        if (slice == null) {
            return allocate(minWritableBytes);
        }
        if (minWritableBytes <= slice.getLength()) {
            return slice;
        }
        // Starts from at least 8 and doubles until it fits: length 10 with a need of 50 goes 10,
        // 20, 40, 80. Being a long, the capacity cannot wrap past the int range while doubling.
        long newCapacity = Math.max(slice.getLength(), 8L);
        while (newCapacity < minWritableBytes) {
            newCapacity = newCapacity << 1;
        }
        // When doubling overshoots the cap but the request itself fits, capacity is clamped to
        // MAX_ARRAY_SIZE; only a request above the cap throws.
        if (newCapacity > MAX_ARRAY_SIZE) {
            if (minWritableBytes > MAX_ARRAY_SIZE) {
                throw new IllegalArgumentException("Cannot allocate slice larger than " + MAX_ARRAY_SIZE + " bytes");
            }
            newCapacity = MAX_ARRAY_SIZE;
        }
        Slice newSlice = allocate((int) newCapacity);
        // The old bytes go to the start of the new slice; the rest of the new array stays zero.
        newSlice.setBytes(0, slice, 0, slice.getLength());
        return newSlice;
    }

    public static Slice wrappedBuffer(byte[] array) {
        return wrappedBuffer(array, 0, array.length);
    }

    public static Slice wrappedBuffer(byte[] array, int offset, int length) {
        checkRange(array.length, offset, length);
        // The retained size is the full array length even when the slice covers only a sub-range.
        return new Slice(array, (long) Platform.BYTE_ARRAY_OFFSET + offset, length, array.length);
    }

    public static Slice wrappedIntArray(int[] array) {
        return wrappedIntArray(array, 0, array.length);
    }

    /**
     * The bytes of length ints from offset.
     */
    public static Slice wrappedIntArray(int[] array, int offset, int length) {
        checkRange(array.length, offset, length);
        // Offset and length count ints: offset 2 and length 3 start 8 bytes past the int-array
        // base and cover 12 bytes, with the whole array counted as retained.
        return new Slice(array, (long) Platform.INT_ARRAY_OFFSET + 4L * offset, length * 4, array.length * 4L);
    }

    public static Slice wrappedLongArray(long[] array) {
        return wrappedLongArray(array, 0, array.length);
    }

    /**
     * The bytes of length longs from offset.
     */
    public static Slice wrappedLongArray(long[] array, int offset, int length) {
        checkRange(array.length, offset, length);
        return new Slice(array, (long) Platform.LONG_ARRAY_OFFSET + 8L * offset, length * 8, array.length * 8L);
    }

    public static Slice wrappedDirectBuffer(DirectBuffer buffer, int offset, int length, long dataRetainedSize) {
        return new DirectSlice(buffer, offset, length, dataRetainedSize);
    }

    private static void checkRange(int arrayLength, int offset, int length) {
        // The same overflow-free form as Slice.checkIndex: offset > arrayLength - length.
        if (offset < 0 || length < 0 || offset > arrayLength - length) {
            throw new IndexOutOfBoundsException("offset " + offset + ", length " + length + ", array length " + arrayLength);
        }
    }
}
