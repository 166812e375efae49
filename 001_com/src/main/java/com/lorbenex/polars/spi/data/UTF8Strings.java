package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.spi.data.utils.Platform;

/**
 * Helpers and code point tables for UTF8String.
 */
public final class UTF8Strings {
    private static final int MAX_CODE_POINT = Character.MAX_CODE_POINT;

    public static final UTF8String EMPTY_UTF_8_STRING = UTF8String.fromBytes(new byte[0]);

    /**
     * The lower case of each code point (the code point itself when it has none).
     */
    public static final int[] LOWER_CODE_POINTS = new int[MAX_CODE_POINT + 1];

    /**
     * The upper case of each code point (the code point itself when it has none).
     */
    public static final int[] UPPER_CODE_POINTS = new int[MAX_CODE_POINT + 1];

    /**
     * Whether each code point is a letter.
     */
    public static final boolean[] LETTER_CODE_POINTS = new boolean[MAX_CODE_POINT + 1];

    /**
     * The UTF-8 bytes of each code point; null for surrogates, which have no encoding.
     */
    public static final byte[][] CODE_POINT_BYTES = new byte[MAX_CODE_POINT + 1][];

    /**
     * For each first byte, the length of the UTF-8 sequence it starts; 0 when it starts none.
     */
    public static final byte[] BYTES_OF_CODE_POINT = new byte[256];

    static {
        for (int codePoint = 0; codePoint <= MAX_CODE_POINT; codePoint++) {
            LOWER_CODE_POINTS[codePoint] = Character.toLowerCase(codePoint);
            UPPER_CODE_POINTS[codePoint] = Character.toUpperCase(codePoint);
            LETTER_CODE_POINTS[codePoint] = Character.isLetter(codePoint);
            if (codePoint < Character.MIN_SURROGATE || codePoint > Character.MAX_SURROGATE) {
                CODE_POINT_BYTES[codePoint] = encode(codePoint);
            }
        }
        for (int b = 0; b < 256; b++) {
            if (b < 0x80) {
                BYTES_OF_CODE_POINT[b] = 1;
            } else if (b >= 0xC2 && b < 0xE0) {
                BYTES_OF_CODE_POINT[b] = 2;
            } else if (b >= 0xE0 && b < 0xF0) {
                BYTES_OF_CODE_POINT[b] = 3;
            } else if (b >= 0xF0 && b < 0xF5) {
                BYTES_OF_CODE_POINT[b] = 4;
            }
        }
    }

    private UTF8Strings() {
    }

    private static byte[] encode(int codePoint) {
        if (codePoint < 0x80) {
            return new byte[]{(byte) codePoint};
        } else if (codePoint < 0x800) {
            return new byte[]{(byte) (0xC0 | (codePoint >>> 6)), (byte) (0x80 | (codePoint & 0x3F))};
        } else if (codePoint < 0x10000) {
            return new byte[]{(byte) (0xE0 | (codePoint >>> 12)), (byte) (0x80 | ((codePoint >>> 6) & 0x3F)),
                    (byte) (0x80 | (codePoint & 0x3F))};
        } else {
            return new byte[]{(byte) (0xF0 | (codePoint >>> 18)), (byte) (0x80 | ((codePoint >>> 12) & 0x3F)),
                    (byte) (0x80 | ((codePoint >>> 6) & 0x3F)), (byte) (0x80 | (codePoint & 0x3F))};
        }
    }

    /**
     * A string of length zero bytes, on the heap.
     */
    public static UTF8String alloc(int length) {
        if (length == 0) {
            return EMPTY_UTF_8_STRING;
        }
        return UTF8String.fromBytes(new byte[length]);
    }

    /**
     * string itself when it has at least minLength bytes, otherwise a longer copy of it.
     */
    public static UTF8String ensureSize(UTF8String string, int minLength) {
        if (string.getLength() >= minLength) {
            return string;
        }
        int newLength = Math.max(minLength, string.getLength() + (string.getLength() >> 1));
        byte[] bytes = new byte[newLength];
        Platform.copyMemory(string.getBase(), string.getAddress(), bytes, Platform.BYTE_ARRAY_OFFSET, string.getLength());
        return UTF8String.fromBytes(bytes);
    }

    /**
     * A heap copy that shares no memory with string.
     */
    public static UTF8String copy(UTF8String string) {
        if (string.getLength() == 0) {
            return EMPTY_UTF_8_STRING;
        }
        byte[] bytes = new byte[string.getLength()];
        Platform.copyMemory(string.getBase(), string.getAddress(), bytes, Platform.BYTE_ARRAY_OFFSET, string.getLength());
        return UTF8String.fromBytes(bytes);
    }

    public static void checkIndex(UTF8String string, int index, int length) {
        if (index < 0 || length < 0 || index > string.getLength() - length) {
            throw new IndexOutOfBoundsException("index " + index + ", length " + length + ", string length " + string.getLength());
        }
    }

    /**
     * The code points in length bytes from start: the bytes that are not continuation bytes.
     */
    public static int countCodePoints(UTF8String string, int start, int length) {
        checkIndex(string, start, length);
        int count = 0;
        for (int i = 0; i < length; i++) {
            if ((Platform.getByte(string.getBase(), string.getAddress() + start + i) & 0xC0) != 0x80) {
                count++;
            }
        }
        return count;
    }

    /**
     * The continuation bytes (10xxxxxx) among the bytes of value.
     */
    public static int countContinuationBytes(byte value) {
        return (value & 0xC0) == 0x80 ? 1 : 0;
    }

    public static int countContinuationBytes(int value) {
        // a byte is a continuation byte when its high bit is set and the next one is clear
        int mask = value & ~(value << 1) & 0x80808080;
        return Integer.bitCount(mask);
    }

    public static int countContinuationBytes(long value) {
        long mask = value & ~(value << 1) & 0x8080808080808080L;
        return Long.bitCount(mask);
    }
}
