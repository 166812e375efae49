/*
 * Static wrappers around sun.misc.Unsafe for reading and writing primitives, copying bytes and
 * comparing byte ranges. Each operation takes either a base object plus offset or an absolute
 * off-heap address, and the absolute copy methods pass a null base to the offset-based ones. The
 * Unsafe instance and the array base offsets are loaded once in the static initializer, on which
 * every other member depends. The estimatedSize methods reuse those offsets as array header sizes.
 */
package com.lorbenex.polars.spi.data.utils;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Raw memory access through Unsafe. A location is a base object (null for off-heap memory) plus an
 * offset; for arrays the offset starts at the matching *_ARRAY_OFFSET.
 */
public final class Platform {
    /**
     * Read from Unsafe's private theUnsafe field in the static block and shared by every method.
     */
    private static final Unsafe UNSAFE;

    /**
     * Byte offset of element 0 in each primitive array type on this JVM; element i of a byte[]
     * lies at BYTE_ARRAY_OFFSET + i, and of a long[] at LONG_ARRAY_OFFSET + 8 * i.
     */
    public static final int BOOLEAN_ARRAY_OFFSET;
    public static final int BYTE_ARRAY_OFFSET;
    public static final int SHORT_ARRAY_OFFSET;
    public static final int CHAR_ARRAY_OFFSET;
    public static final int INT_ARRAY_OFFSET;
    public static final int LONG_ARRAY_OFFSET;
    public static final int FLOAT_ARRAY_OFFSET;
    public static final int DOUBLE_ARRAY_OFFSET;

    /**
     * Large copies are split into chunks of this size so that safepoints are not held off.
     */
    private static final long UNSAFE_COPY_THRESHOLD = 1024L * 1024L;

    static {
        // setAccessible opens the private field. Any reflective failure becomes
        // ExceptionInInitializerError, so Platform cannot initialize instead of running with a
        // null Unsafe.
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
        BOOLEAN_ARRAY_OFFSET = UNSAFE.arrayBaseOffset(boolean[].class);
        BYTE_ARRAY_OFFSET = UNSAFE.arrayBaseOffset(byte[].class);
        SHORT_ARRAY_OFFSET = UNSAFE.arrayBaseOffset(short[].class);
        CHAR_ARRAY_OFFSET = UNSAFE.arrayBaseOffset(char[].class);
        INT_ARRAY_OFFSET = UNSAFE.arrayBaseOffset(int[].class);
        LONG_ARRAY_OFFSET = UNSAFE.arrayBaseOffset(long[].class);
        FLOAT_ARRAY_OFFSET = UNSAFE.arrayBaseOffset(float[].class);
        DOUBLE_ARRAY_OFFSET = UNSAFE.arrayBaseOffset(double[].class);
    }

    private Platform() {
    }

    public static Unsafe getUnsafe() {
        return UNSAFE;
    }

    public static boolean getBoolean(Object base, long offset) {
        return UNSAFE.getBoolean(base, offset);
    }

    public static void putBoolean(Object base, long offset, boolean value) {
        UNSAFE.putBoolean(base, offset, value);
    }

    public static byte getByte(Object base, long offset) {
        return UNSAFE.getByte(base, offset);
    }

    public static void putByte(Object base, long offset, byte value) {
        UNSAFE.putByte(base, offset, value);
    }

    public static short getShort(Object base, long offset) {
        return UNSAFE.getShort(base, offset);
    }

    public static void putShort(Object base, long offset, short value) {
        UNSAFE.putShort(base, offset, value);
    }

    public static char getChar(Object base, long offset) {
        return UNSAFE.getChar(base, offset);
    }

    public static void putChar(Object base, long offset, char value) {
        UNSAFE.putChar(base, offset, value);
    }

    public static int getInt(Object base, long offset) {
        return UNSAFE.getInt(base, offset);
    }

    public static void putInt(Object base, long offset, int value) {
        UNSAFE.putInt(base, offset, value);
    }

    /**
     * Adds value to the int at the location (not atomically).
     */
    public static void addInt(Object base, long offset, int value) {
        UNSAFE.putInt(base, offset, UNSAFE.getInt(base, offset) + value);
    }

    public static long getLong(Object base, long offset) {
        return UNSAFE.getLong(base, offset);
    }

    public static void putLong(Object base, long offset, long value) {
        UNSAFE.putLong(base, offset, value);
    }

    public static float getFloat(Object base, long offset) {
        return UNSAFE.getFloat(base, offset);
    }

    public static void putFloat(Object base, long offset, float value) {
        UNSAFE.putFloat(base, offset, value);
    }

    public static double getDouble(Object base, long offset) {
        return UNSAFE.getDouble(base, offset);
    }

    public static void putDouble(Object base, long offset, double value) {
        UNSAFE.putDouble(base, offset, value);
    }

    /**
     * Copies length bytes; the two ranges may overlap.
     */
    public static void copyMemory(Object src, long srcOffset, Object dst, long dstOffset, long length) {
        // Forward copying goes wrong only when the same object is written above where it is read.
        // Distinct bases cannot overlap, and with dstOffset below srcOffset each forward chunk
        // writes only bytes already read. Off-heap copies have two null bases, so they are told
        // apart by address here.
        if (dstOffset < srcOffset || src != dst) {
            copyMemoryNonOverlap(src, srcOffset, dst, dstOffset, length);
            return;
        }
        // same object and destination after the source: copy backwards
        srcOffset += length;
        dstOffset += length;
        // Each earlier chunk wrote above the bytes the next chunk reads, since the destination
        // lies above the source, so no source byte is overwritten before it is copied.
        while (length > 0) {
            long size = Math.min(length, UNSAFE_COPY_THRESHOLD);
            srcOffset -= size;
            dstOffset -= size;
            UNSAFE.copyMemory(src, srcOffset, dst, dstOffset, size);
            length -= size;
        }
    }

    /**
     * Copies length bytes; the two ranges must not overlap.
     */
    public static void copyMemoryNonOverlap(Object src, long srcOffset, Object dst, long dstOffset, long length) {
        // A 3 MB copy runs as three 1 MB Unsafe calls; a length of 0 or less copies nothing.
        while (length > 0) {
            long size = Math.min(length, UNSAFE_COPY_THRESHOLD);
            UNSAFE.copyMemory(src, srcOffset, dst, dstOffset, size);
            length -= size;
            srcOffset += size;
            dstOffset += size;
        }
    }

    /**
     * Whether the two byte ranges have the same length and content.
     */
    public static boolean sliceEquals(Object base1, long offset1, int length1, Object base2, long offset2, int length2) {
        // Different lengths are unequal at once; two empty ranges are equal.
        if (length1 != length2) {
            return false;
        }
        int i = 0;
        // Compares eight bytes per step through long reads. For length 13, one long covers bytes 0
        // to 7, and the byte loop below checks bytes 8 to 12.
        for (; i + 8 <= length1; i += 8) {
            if (UNSAFE.getLong(base1, offset1 + i) != UNSAFE.getLong(base2, offset2 + i)) {
                return false;
            }
        }
        for (; i < length1; i++) {
            if (UNSAFE.getByte(base1, offset1 + i) != UNSAFE.getByte(base2, offset2 + i)) {
                return false;
            }
        }
        return true;
    }

    // absolute off-heap addresses

    public static boolean getBoolean(long address) {
        // Any nonzero byte reads as true, matching putBoolean, which writes 1 or 0.
        return UNSAFE.getByte(address) != 0;
    }

    public static byte getByte(long address) {
        return UNSAFE.getByte(address);
    }

    public static void putByte(long address, byte value) {
        UNSAFE.putByte(address, value);
    }

    public static void putBoolean(long address, boolean value) {
        UNSAFE.putByte(address, value ? (byte) 1 : (byte) 0);
    }

    public static short getShort(long address) {
        return UNSAFE.getShort(address);
    }

    public static char getChar(long address) {
        return UNSAFE.getChar(address);
    }

    public static void putChar(long address, char value) {
        UNSAFE.putChar(address, value);
    }

    public static int getInt(long address) {
        return UNSAFE.getInt(address);
    }

    public static void putInt(long address, int value) {
        UNSAFE.putInt(address, value);
    }

    public static long getLong(long address) {
        return UNSAFE.getLong(address);
    }

    public static void putLong(long address, long value) {
        UNSAFE.putLong(address, value);
    }

    public static float getFloat(long address) {
        return UNSAFE.getFloat(address);
    }

    public static void putFloat(long address, float value) {
        UNSAFE.putFloat(address, value);
    }

    public static double getDouble(long address) {
        return UNSAFE.getDouble(address);
    }

    public static void putDouble(long address, double value) {
        UNSAFE.putDouble(address, value);
    }

    /**
     * The absolute-address forms pass a null base, so they read and write raw off-heap memory.
     */
    public static void copyMemoryNonOverlap(long srcAddress, long dstAddress, long length) {
        copyMemoryNonOverlap(null, srcAddress, null, dstAddress, length);
    }

    public static void copyMemory(long srcAddress, long dstAddress, long length) {
        copyMemory(null, srcAddress, null, dstAddress, length);
    }

    /**
     * Approximate heap size of the array in bytes, header included.
     */
    public static long estimatedSize(int[] array) {
        // If INT_ARRAY_OFFSET is 16, an int[10] gives 16 + 4 * 10 = 56; a null array counts as 0
        // bytes.
        return array == null ? 0 : INT_ARRAY_OFFSET + 4L * array.length;
    }

    public static long estimatedSize(long[] array) {
        return array == null ? 0 : LONG_ARRAY_OFFSET + 8L * array.length;
    }

    public static long estimatedSize(byte[] array) {
        return array == null ? 0 : BYTE_ARRAY_OFFSET + (long) array.length;
    }

    public static long estimatedSize(Object[] array) {
        // The reference size comes from arrayIndexScale, so it follows this JVM's reference width
        // instead of a fixed value.
        return array == null ? 0 : UNSAFE.arrayBaseOffset(Object[].class) + (long) UNSAFE.arrayIndexScale(Object[].class) * array.length;
    }
}
