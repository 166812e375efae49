/*
 * Estimates shallow heap sizes of primitive and object arrays from the array base offsets and
 * index scales that sun.misc.Unsafe reports, so results follow the running JVM's layout. Each
 * sizeOf(array) overload maps null to 0 and otherwise delegates to the length-based form. Each
 * alignedSizeOf form then rounds that result up to a multiple of 8.
 */
package com.lorbenex.polars.spi.data;

import sun.misc.Unsafe;

/**
 * Heap sizes of arrays: header plus elements. The aligned forms round up to the 8-byte object
 * alignment.
 */
public final class SizeOf {
    /**
     * Read at run time because the width of an object reference depends on the JVM, for example on
     * whether compressed references are on.
     */
    private static final int OBJECT_ARRAY_INDEX_SCALE = Unsafe.ARRAY_OBJECT_INDEX_SCALE;

    private SizeOf() {
    }

    public static long sizeOfBooleanArray(int length) {
        // Casting the scale to long before multiplying keeps large lengths from overflowing int;
        // with a 16-byte base and scale 1, length 10 gives 26.
        return Unsafe.ARRAY_BOOLEAN_BASE_OFFSET + (long) Unsafe.ARRAY_BOOLEAN_INDEX_SCALE * length;
    }

    public static long sizeOfByteArray(int length) {
        return Unsafe.ARRAY_BYTE_BASE_OFFSET + (long) Unsafe.ARRAY_BYTE_INDEX_SCALE * length;
    }

    public static long sizeOfShortArray(int length) {
        return Unsafe.ARRAY_SHORT_BASE_OFFSET + (long) Unsafe.ARRAY_SHORT_INDEX_SCALE * length;
    }

    public static long sizeOfCharArray(int length) {
        return Unsafe.ARRAY_CHAR_BASE_OFFSET + (long) Unsafe.ARRAY_CHAR_INDEX_SCALE * length;
    }

    public static long sizeOfIntArray(int length) {
        return Unsafe.ARRAY_INT_BASE_OFFSET + (long) Unsafe.ARRAY_INT_INDEX_SCALE * length;
    }

    public static long sizeOfLongArray(int length) {
        return Unsafe.ARRAY_LONG_BASE_OFFSET + (long) Unsafe.ARRAY_LONG_INDEX_SCALE * length;
    }

    public static long sizeOfFloatArray(int length) {
        return Unsafe.ARRAY_FLOAT_BASE_OFFSET + (long) Unsafe.ARRAY_FLOAT_INDEX_SCALE * length;
    }

    public static long sizeOfDoubleArray(int length) {
        return Unsafe.ARRAY_DOUBLE_BASE_OFFSET + (long) Unsafe.ARRAY_DOUBLE_INDEX_SCALE * length;
    }

    public static long sizeOfObjectArray(int length) {
        // With 4-byte references and a 16-byte base, 3 elements give 16 + 3*4 = 28 bytes.
        return Unsafe.ARRAY_OBJECT_BASE_OFFSET + (long) OBJECT_ARRAY_INDEX_SCALE * length;
    }

    public static long sizeOf(boolean[] array) {
        // A null array counts as 0 bytes, not as the header of an empty array.
        return array == null ? 0 : sizeOfBooleanArray(array.length);
    }

    public static long sizeOf(byte[] array) {
        return array == null ? 0 : sizeOfByteArray(array.length);
    }

    public static long sizeOf(short[] array) {
        return array == null ? 0 : sizeOfShortArray(array.length);
    }

    public static long sizeOf(char[] array) {
        return array == null ? 0 : sizeOfCharArray(array.length);
    }

    public static long sizeOf(int[] array) {
        return array == null ? 0 : sizeOfIntArray(array.length);
    }

    public static long sizeOf(long[] array) {
        return array == null ? 0 : sizeOfLongArray(array.length);
    }

    public static long sizeOf(float[] array) {
        return array == null ? 0 : sizeOfFloatArray(array.length);
    }

    public static long sizeOf(double[] array) {
        return array == null ? 0 : sizeOfDoubleArray(array.length);
    }

    /**
     * The array itself only, not the objects it refers to.
     */
    public static long sizeOf(Object[] array) {
        return array == null ? 0 : sizeOfObjectArray(array.length);
    }

    public static long alignedSizeOf(boolean[] array) {
        // A null array stays 0 after alignment, since (0 + 7) & ~7 is 0.
        return align(sizeOf(array));
    }

    public static long alignedSizeOf(byte[] array) {
        return align(sizeOf(array));
    }

    public static long alignedSizeOf(short[] array) {
        return align(sizeOf(array));
    }

    public static long alignedSizeOf(char[] array) {
        return align(sizeOf(array));
    }

    public static long alignedSizeOf(int[] array) {
        return align(sizeOf(array));
    }

    public static long alignedSizeOf(long[] array) {
        return align(sizeOf(array));
    }

    public static long alignedSizeOf(float[] array) {
        return align(sizeOf(array));
    }

    public static long alignedSizeOf(double[] array) {
        return align(sizeOf(array));
    }

    public static long alignedSizeOf(Object[] array) {
        return align(sizeOf(array));
    }

    private static long align(long size) {
        // Adds 7 and then clears the low three bits: 26 becomes 32, 32 stays 32, and 1 becomes 8.
        return (size + 7) & ~7L;
    }
}
