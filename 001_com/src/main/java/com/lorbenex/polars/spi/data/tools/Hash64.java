/*
 * Static 64-bit xxHash helpers over primitives, byte arrays, off-heap memory and the memory behind
 * Slice and UTF8String values. The seedless overloads share one seed-0 function, while the seeded
 * ones build a new function on each call. Slice and UTF8String values pass their base and address
 * to a private router that picks how to read the bytes.
 */
package com.lorbenex.polars.spi.data.tools;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.utils.Platform;

import net.openhft.hashing.LongHashFunction;

/**
 * 64-bit xxHash of values and bytes. The default seed is 0.
 */
public final class Hash64 {
    private static final LongHashFunction DEFAULT = LongHashFunction.xx();

    private Hash64() {
    }

    public static long hash(long value) {
        return DEFAULT.hashLong(value);
    }

    public static long hash(int value) {
        return DEFAULT.hashInt(value);
    }

    public static long hash(Slice slice) {
        return hash(DEFAULT, slice.getBase(), slice.getAddress(), slice.getLength());
    }

    public static long hash(long seed, UTF8String value) {
        return hash(LongHashFunction.xx(seed), value.getBase(), value.getAddress(), value.getLength());
    }

    public static long hash(long seed, byte[] data) {
        return LongHashFunction.xx(seed).hashBytes(data);
    }

    public static long hashDefaultSeed(byte[] data) {
        return DEFAULT.hashBytes(data);
    }

    public static long hashDefaultSeed(byte[] data, int length) {
        return DEFAULT.hashBytes(data, 0, length);
    }

    /**
     * The hash of length bytes of off-heap memory at address.
     */
    public static long hashDefaultSeed(long address, int length) {
        return DEFAULT.hashMemory(address, length);
    }

    /**
     * A null base means address is off-heap. A byte[] base turns address back into an array index,
     * so BYTE_ARRAY_OFFSET + 4 hashes from index 4. Any other base is first copied into a fresh
     * byte array.
     */
    private static long hash(LongHashFunction function, Object base, long address, int length) {
        if (base == null) {
            return function.hashMemory(address, length);
        }
        if (base instanceof byte[]) {
            return function.hashBytes((byte[]) base, (int) (address - Platform.BYTE_ARRAY_OFFSET), length);
        }
        byte[] copy = new byte[length];
        Platform.copyMemory(base, address, copy, Platform.BYTE_ARRAY_OFFSET, length);
        return function.hashBytes(copy);
    }
}
