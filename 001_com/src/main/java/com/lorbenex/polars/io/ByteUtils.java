/*
 * Static big-endian encoders and decoders for primitives, plus UTF-8 strings. Each toX decoder
 * reads what the matching toBytes wrote. Floats and doubles travel as their raw IEEE bit patterns
 * through the int and long paths. The number decoders check that the array is long enough and read
 * only the leading bytes of a longer one.
 */
package com.lorbenex.polars.io;

import java.nio.charset.StandardCharsets;

/**
 * Conversions between values and bytes. Numbers are big-endian; strings are UTF-8.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static byte[] toBytes(boolean value) {
        return new byte[]{value ? (byte) 1 : (byte) 0};
    }

    public static byte[] toBytes(short value) {
        // >>> 8 puts the high byte first, and each cast keeps the low eight bits, so 258 becomes
        // {1, 2}.
        return new byte[]{(byte) (value >>> 8), (byte) value};
    }

    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static byte[] toBytes(long value) {
        byte[] bytes = new byte[Long.BYTES];
        // Fills from the last index backwards and shifts one byte off each turn, so the most
        // significant byte lands at index 0.
        for (int i = Long.BYTES - 1; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return bytes;
    }

    public static byte[] toBytes(float value) {
        return toBytes(Float.floatToIntBits(value));
    }

    public static byte[] toBytes(double value) {
        return toBytes(Double.doubleToLongBits(value));
    }

    public static byte[] toBytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public static boolean toBool(byte[] bytes) {
        check(bytes, 1);
        return bytes[0] != 0;
    }

    public static short toShort(byte[] bytes) {
        check(bytes, Short.BYTES);
        // & 0xFF stops sign extension. Without it, a byte such as 0x80 would turn into a negative
        // int and set all the high bits.
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }

    public static int toInt(byte[] bytes) {
        return toInt(bytes, 0);
    }

    public static int toInt(byte[] bytes, int offset) {
        // Checks the end position, offset + 4, against the length. For example, a 6-byte array
        // accepts offsets 0 to 2.
        check(bytes, offset + Integer.BYTES);
        return ((bytes[offset] & 0xFF) << 24)
                | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8)
                | (bytes[offset + 3] & 0xFF);
    }

    public static long toLong(byte[] bytes) {
        return toLong(bytes, 0);
    }

    public static long toLong(byte[] bytes, int offset) {
        check(bytes, offset + Long.BYTES);
        long value = 0;
        for (int i = 0; i < Long.BYTES; i++) {
            // Each turn shifts the bytes read so far up by eight and ORs in the next one, so after
            // eight turns the first byte is the most significant.
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }
        return value;
    }

    public static float toFloat(byte[] bytes) {
        return Float.intBitsToFloat(toInt(bytes));
    }

    public static double toDouble(byte[] bytes) {
        return Double.longBitsToDouble(toLong(bytes));
    }

    public static String toString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String toString(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, StandardCharsets.UTF_8);
    }

    private static void check(byte[] bytes, int length) {
        if (bytes.length < length) {
            throw new IllegalArgumentException("Need " + length + " bytes but got " + bytes.length);
        }
    }
}
